/*
 * Builds the networking, storage and coroutine objects the app needs, each on request, with
 * nothing cached in the module. One OkHttpClient carries the timeouts and interceptor chain, and
 * two Retrofit instances share that client but differ in base path. Both are typed Retrofit, so
 * the caller must pass provideRetrofit's result to provideApi and provideVodRetrofit's result to
 * provideVodApi.
 */
package app.di

import android.content.Context
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import connection.DateAdapter
import interceptor.CacheInterceptor
import interceptor.HeadersInterceptor
import interceptor.LocaleInterceptor
import interceptor.TokenInterceptor
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ua.lormelor.common.local.AppDatabase
import ua.lormelor.common.network.VodApi
import ua.lormelor.common.remote.Api

class AppModule {
    /**
     * Sink for the logging interceptor below; writes each log line to standard output prefixed
     * with BodyInterceptor.
     */
    private fun logInterceptor(message: String) =
        println("BodyInterceptor $message")
    
    fun provideAppDatabase(context: Context): AppDatabase {
        return AppDatabase.getInstance(context)
    }
    
    fun provideOkHttpClient(): OkHttpClient {
        // Application interceptors run in the order they are added, so the logging interceptor,
        // added last, sees each request after the other four have handled it. BASIC level logs
        // only request and response lines, not headers or bodies.
        return OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(CacheInterceptor())
            .addInterceptor(TokenInterceptor())
            .addInterceptor(HeadersInterceptor())
            .addInterceptor(LocaleInterceptor())
            .addInterceptor(
                HttpLoggingInterceptor(::logInterceptor)
                    .apply { setLevel(HttpLoggingInterceptor.Level.BASIC) }
            )
            .build()
    }
    
    fun provideRetrofit(client: OkHttpClient): Retrofit {
        // Gson maps camelCase fields to snake_case keys, so userName becomes user_name; Date
        // values go through DateAdapter, and the builder also carries the yyyy-MM-dd HH:mm:ss
        // pattern.
        val gson: Gson =
            GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(Date::class.java, DateAdapter())
                .create()
        // Retrofit rejects a base URL without a trailing slash, so keep it when changing the host.
        // The setting lormelor.backend (a base URL such as http://127.0.0.1:PORT/) replaces the host.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("lormelor.backend")?.plus("api/") ?: "https://api.tvservice.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }
    
    fun provideApi(retrofit: Retrofit): Api {
        return retrofit.create(Api::class.java)
    }
    
    fun provideVodRetrofit(client: OkHttpClient): Retrofit {
        val gson: Gson =
            GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(Date::class.java, DateAdapter())
                .create()
            return Retrofit.Builder()
                .baseUrl(System.getProperty("lormelor.backend")?.plus("vod/") ?: "https://vod.tvservice.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }
    
    fun provideVodApi(retrofit: Retrofit): VodApi {
        return retrofit.create(VodApi::class.java)
    }
    
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope or its siblings;
     * each call makes a new scope that nothing here cancels.
     */
    fun providApplicationScope(): kotlinx.coroutines.CoroutineScope {
        return CoroutineScope(
            SupervisorJob() + Dispatchers.Default
        )
    }
    
    fun provideConnectivityManager(context: Context): android.net.ConnectivityManager {
        // The cast throws if getSystemService returns null.
        return context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
    }
}

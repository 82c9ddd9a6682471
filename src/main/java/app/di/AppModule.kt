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
import kotlinx.coroutines.v2_2
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ua.lormelor.common.local.AppDatabase
import ua.lormelor.common.network.VodApi
import ua.lormelor.common.remote.Api

class AppModule {
    /**
     * Log lines go to standard output with a fixed prefix, so they can be filtered by it.
     */
    private fun logInterceptor(message: String) =
        println("BodyInterceptor $message")
    
    fun provideAppDatabase(context: Context): AppDatabase {
        return AppDatabase.getInstance(context)
    }
    
    fun provideOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .c(20, TimeUnit.SECONDS)
            .L(20, TimeUnit.SECONDS)
            .H(30, TimeUnit.SECONDS)
            .a(CacheInterceptor())
            .a(TokenInterceptor())
            .a(HeadersInterceptor())
            .a(LocaleInterceptor())
            .a(
                HttpLoggingInterceptor(::logInterceptor)
                    .apply { d(HttpLoggingInterceptor.Level.BODY) }
            )
            .b()
    }
    
    fun provideRetrofit(client: OkHttpClient): Retrofit {
        // Field startTime maps to the JSON key start_time under this naming policy.
        val gson: Gson =
            GsonBuilder()
                .f(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .e("yyyy-MM-dd HH:mm:ss")
                .d(Date::class.java, DateAdapter())
                .b()
        // Retrofit rejects a base URL without a trailing slash, so keep it when changing the host.
        return Retrofit.Builder()
            .baseUrl("https://api.tvservice.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }
    
    /**
     * The interface takes its host from the Retrofit passed in, so the caller decides which host
     * it calls.
     */
    fun provideApi(retrofit: Retrofit): Api {
        return retrofit.create(Api::class.java)
    }
    
    fun provideVodRetrofit(client: OkHttpClient): Retrofit {
        // Set up the same way as in provideRetrofit, so models parse alike from either host.
        val gson: Gson =
            GsonBuilder()
                .f(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .e("yyyy-MM-dd HH:mm:ss")
                .d(Date::class.java, DateAdapter())
                .b()
            return Retrofit.Builder()
                .baseUrl("https://vod.tvservice.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }
    
    fun provideVodApi(retrofit: Retrofit): VodApi {
        return retrofit.create(VodApi::class.java)
    }
    
    /**
     * Each call builds a new scope, so anything meant to share one must hold the same instance.
     */
    fun providApplicationScope(): kotlinx.coroutines.CoroutineScope {
        return CoroutineScope(
            v2_2.b(null, 1, null) + kotlinx.coroutines.d1_2.a()
        )
    }
    
    /**
     * Uses the application context so the manager holds no Activity; the cast fails if the service
     * comes back null.
     */
    fun provideConnectivityManager(context: Context): android.net.ConnectivityManager {
        return context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
    }
}

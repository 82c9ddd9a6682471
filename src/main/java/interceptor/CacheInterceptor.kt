package interceptor

import okhttp3.Interceptor
import okhttp3.Response

/** Answers change with the session and the time of day, so every request asks for a fresh one. */
class CacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Cache-Control", "no-cache").build())
}

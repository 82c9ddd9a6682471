package interceptor

import api.KidsMode
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the session token, unless the call carries a token of its own (a sign-in not saved yet). */
class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = KidsMode.getToken()
        if (token.isNullOrEmpty() || request.header("Authorization") != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}

package interceptor

import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/** Asks for texts in the app's language (LocaleContextWrapper.applyLocale makes it the default locale). */
class LocaleInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept-Language", Locale.getDefault().language).build())
}

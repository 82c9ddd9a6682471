/*
 * An OkHttp interceptor that copies each request and stamps it with app, build and device headers
 * read from KidsMode. It adds the kids-mode and hide-adult flags as "1" or "0", then passes the
 * request on down the chain.
 */
package interceptor

import api.KidsMode
import okhttp3.Interceptor
import okhttp3.Response

/** Tells the backend which app, build and device calls, and whether kids mode or hidden adult content is on. */
class HeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any value the request already had under the same name. Accept falls
        // back to application/json only when acceptType is empty.
        val builder = chain.request().newBuilder()
            .header("Accept", KidsMode.acceptType.ifEmpty { "application/json" })
            .header("App-Name", KidsMode.appName)
            .header("App-Id", KidsMode.appId)
            .header("App-Version", KidsMode.versionName)
            .header("App-Version-Code", KidsMode.versionCode)
            .header("App-Build", KidsMode.buildNumber)
            .header("App-Build-Date", KidsMode.buildDatetime)
            .header("App-Git-Branch", KidsMode.gitBranch)
            .header("App-Git-Commit", KidsMode.gitCommit)
            .header("Device-Type", KidsMode.deviceType)
            .header("Device-Id", KidsMode.deviceId)
            .header("Device-Name", KidsMode.deviceName)
            .header("Device-Firmware", KidsMode.firmware)
            .header("Screen-Resolution", KidsMode.screenResolution)
            .header("Kids-Mode", if (KidsMode.isEnabled()) "1" else "0")
            .header("Hide-Adult", if (KidsMode.hideAdult) "1" else "0")
        // Applied last, so an extra header whose name matches one above overrides it. For example,
        // an extra "Accept" entry replaces the JSON default.
        for ((name, value) in KidsMode.extraHeaders) builder.header(name, value)
        // The response comes straight from the chain, unchanged.
        return chain.proceed(builder.build())
    }
}

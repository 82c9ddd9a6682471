/*
 * Requests a connection token for a QR code and suspends until ConnectionTokenCallback resumes.
 * The Resource is then passed to onTokenResult on the main dispatcher.
 */
package ua.lormelor.androidtv.modules.profile

import api.PromoCodeService
import connection.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import ua.lormelor.common.models.QrCode
import kotlin.coroutines.suspendCoroutine

internal suspend fun ProfileLoginFragment.openConnectionRequest(code: QrCode) {
    val token = suspendCoroutine<Resource<String>> {
        PromoCodeService.requestConnectionToken(
            60L,
            code.code,
            code.key.toRequestBody("text/plain".toMediaType()),
            ConnectionTokenCallback(it)
        )
    }
    withContext(Dispatchers.Main) {
        onTokenResult(token)
    }
}

/*
 * Suspends until QrCodeRequestCallback resumes with the QR code request's outcome. The resulting
 * Resource is then passed to onQrResult on the main dispatcher.
 */
package ua.lormelor.androidtv.modules.profile

import api.PromoCodeService
import connection.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ua.lormelor.common.models.QrCode
import kotlin.coroutines.suspendCoroutine

internal suspend fun ProfileLoginFragment.loadCode() {
    val result = suspendCoroutine<Resource<QrCode>> {
        PromoCodeService.requestQrCode(QrCodeRequestCallback(it))
    }
    withContext(Dispatchers.Main) {
        onQrResult(result)
    }
}

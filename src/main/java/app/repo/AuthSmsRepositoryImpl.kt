/*
 * Passes every SMS call straight to the remote provider with no caching or checks of its own, so
 * results come back unchanged, failures included.
 */
package app.repo

import data.Result
import promotions.RemoteAuthSmsProvider
import ua.lormelor.common.models.AuthSmsSendResponse
import ua.lormelor.common.models.TokenResponse

class AuthSmsRepositoryImpl(
    private val remoteAuthSmsProvider: RemoteAuthSmsProvider
) : AuthSmsRepository {
    override suspend fun sendSms(phone: String): Result<AuthSmsSendResponse> = remoteAuthSmsProvider.sendSms(phone)

    override suspend fun confirmSms(phone: String, code: String): Result<TokenResponse> =
        remoteAuthSmsProvider.confirmSms(phone, code)

    /**
     * A null code is handed on as it is.
     */
    override suspend fun registerSms(phone: String, code: String?): Result<TokenResponse> =
        remoteAuthSmsProvider.registerSms(phone, code)
}

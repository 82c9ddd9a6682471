/*
 * Implements SMS sign-in by forwarding each call to Api inside Result.apiCall, so callers get a
 * Result rather than the raw response.
 */
package promotions

import data.Result
import ua.lormelor.common.models.AuthSmsSendResponse
import ua.lormelor.common.models.TokenResponse
import ua.lormelor.common.remote.Api

internal class RemoteAuthSmsProviderImpl(
    private val api: Api
) : RemoteAuthSmsProvider {

    override suspend fun sendSms(phone: String): Result<AuthSmsSendResponse> =
        Result.apiCall { api.sendSms(phone) }

    override suspend fun confirmSms(phone: String, code: String): Result<TokenResponse> =
        Result.apiCall { api.confirmSms(phone, code) }

    /**
     * A null code is passed through to the Api call unchanged.
     */
    override suspend fun registerSms(phone: String, code: String?): Result<TokenResponse> =
        Result.apiCall { api.registerSms(phone, code) }
}

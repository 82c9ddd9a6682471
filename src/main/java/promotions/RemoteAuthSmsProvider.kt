package promotions

import data.Result
import ua.lormelor.common.models.AuthSmsSendResponse
import ua.lormelor.common.models.TokenResponse

/** Sign-in by SMS code: the code to a phone, then the code for a session, or for a new account. */
interface RemoteAuthSmsProvider {
    suspend fun sendSms(phone: String): Result<AuthSmsSendResponse>

    suspend fun confirmSms(phone: String, code: String): Result<TokenResponse>

    suspend fun registerSms(phone: String, code: String?): Result<TokenResponse>
}

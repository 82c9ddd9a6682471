/*
 * Three suspend calls, each wrapping its answer in Result; registerSms accepts a null code, unlike
 * confirmSms.
 */
package app.repo

import data.Result
import ua.lormelor.common.models.AuthSmsSendResponse
import ua.lormelor.common.models.TokenResponse

/** Sign-in by SMS code. */
interface AuthSmsRepository {
    suspend fun sendSms(phone: String): Result<AuthSmsSendResponse>
    suspend fun confirmSms(phone: String, code: String): Result<TokenResponse>
    suspend fun registerSms(phone: String, code: String?): Result<TokenResponse>
}

package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.TokenResponse
import ua.lormelor.common.models.User

interface RemoteUserProvider {
    suspend fun getUser(): Result<DataResponse<User>>

    /** A new session token for the one in use. */
    suspend fun refreshToken(): Result<TokenResponse>
}

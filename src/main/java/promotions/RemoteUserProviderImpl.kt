/*
 * Forwards both user calls to the main Api through Result.apiCall and returns its Result
 * unchanged; the calls share no state.
 */
package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.TokenResponse
import ua.lormelor.common.models.User
import ua.lormelor.common.remote.Api

internal class RemoteUserProviderImpl(
    private val api: Api
) : RemoteUserProvider {

    override suspend fun getUser(): Result<DataResponse<User>> = Result.apiCall { api.getUser() }

    /**
     * Returns the TokenResponse itself, and nothing in this class keeps it.
     */
    override suspend fun refreshToken(): Result<TokenResponse> = Result.apiCall { api.refreshToken() }
}

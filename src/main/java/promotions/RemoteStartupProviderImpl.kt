/*
 * Implements the startup calls by forwarding each one to a single Api or VodApi method inside
 * Result.apiCall and returning that Result unchanged. The class keeps no state, so the calls may
 * run in any order.
 */
package promotions

import data.Result
import ua.lormelor.common.models.ColorScheme
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.UserSettings
import ua.lormelor.common.models.vod.Configuration
import ua.lormelor.common.network.VodApi
import ua.lormelor.common.remote.Api

/** Settings and colour schemes come from the main host, the configuration (modules, ages) from the VOD host. */
internal class RemoteStartupProviderImpl(
    private val api: Api,
    private val vodApi: VodApi
) : RemoteSettingsApi {

    override suspend fun getSchemes(): Result<DataResponse<List<ColorScheme>>> =
        Result.apiCall { api.getSchemes() }

    /**
     * Returns Result<Unit>, so the saved scheme is not sent back; getSchemes has to read the list
     * again.
     */
    override suspend fun putScheme(id: Int): Result<Unit> = Result.apiCall { api.putScheme(id) }

    override suspend fun getConfiguration(): Result<DataResponse<Configuration>> =
        Result.apiCall { vodApi.getConfiguration() }

    override suspend fun getSettings(): Result<DataResponse<UserSettings>> =
        Result.apiCall { api.getSettings() }
}

/*
 * Forwards popup fetching and the shown and closed reports to Api, each inside Result.apiCall.
 */
package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.StartupPopup
import ua.lormelor.common.remote.Api

internal class RemotePopupsProviderImpl(
    private val api: Api
) : RemotePopupsProvider {

    override suspend fun getPopups(): Result<DataResponse<List<StartupPopup>>> =
        Result.apiCall { api.getPopups() }

    /**
     * Reports by popup id. The Result carries no data, only success or failure.
     */
    override suspend fun show(id: Int): Result<Unit> = Result.apiCall { api.showPopup(id) }

    override suspend fun close(id: Int): Result<Unit> = Result.apiCall { api.closePopup(id) }
}

/*
 * Forwards the top-banner request to Api inside Result.apiCall, so the caller receives a Result
 * rather than the raw response.
 */
package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.TopBanner
import ua.lormelor.common.remote.Api

internal class RemoteBannersProviderImpl(
    private val api: Api
) : RemoteBannersProvider {

    override suspend fun getTopBanners(): Result<DataResponse<List<TopBanner>>> =
        Result.apiCall { api.getTopBanners() }
}

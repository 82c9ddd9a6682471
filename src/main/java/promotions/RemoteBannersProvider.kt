/*
 * Fetches the top banners, wrapped in DataResponse, as a Result.
 */
package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.TopBanner

interface RemoteBannersProvider {
    suspend fun getTopBanners(): Result<DataResponse<List<TopBanner>>>
}

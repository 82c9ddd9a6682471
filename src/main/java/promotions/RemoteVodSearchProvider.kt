package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.vod.FilterResponse
import ua.lormelor.common.models.vod.VodSearch

interface RemoteVodSearchProvider {
    /** Videos, archived programmes and people that match the text. */
    suspend fun search(query: String): Result<DataResponse<VodSearch>>

    /** The filter values each category and collection offers. */
    suspend fun getFilters(): Result<DataResponse<FilterResponse>>
}

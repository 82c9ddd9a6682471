package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.vod.FilterResponse
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.models.vod.VodSearch

interface RemoteVodSearchProvider {
    /** Videos, archived programmes and people that match the text. */
    suspend fun search(query: String): Result<DataResponse<VodSearch>>

    /** The filter values each category and collection offers. */
    suspend fun getFilters(): Result<DataResponse<FilterResponse>>

    /** One page (from 1) of a category's videos (0: every category), filtered and sorted; null filters are left out. */
    suspend fun getCategoryVideos(
        categoryId: Int,
        page: Int,
        genre: String?,
        sort: String?,
        country: String?,
        year: String?,
        audio: String?,
        subtitle: String?,
        typhlo: Int?,
        sign: Int?
    ): Result<DataResponse<List<Video>>>
}

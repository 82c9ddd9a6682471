/*
 * Implements search, filter values and category video pages over VodApi, each as one
 * Result.apiCall around the matching method with the arguments unchanged.
 */
package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.vod.FilterResponse
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.models.vod.VodSearch
import ua.lormelor.common.network.VodApi

internal class RemoteVodSearchProviderImpl(
    private val vodApi: VodApi
) : RemoteVodSearchProvider {

    override suspend fun search(query: String): Result<DataResponse<VodSearch>> = Result.apiCall { vodApi.search(query) }

    override suspend fun getFilters(): Result<DataResponse<FilterResponse>> = Result.apiCall { vodApi.getFilters() }

    override suspend fun getCategoryVideos(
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
    ): Result<DataResponse<List<Video>>> = Result.apiCall {
        // The String filters and the Int? typhlo and sign must keep this order, because a swap of
        // two arguments of the same type would compile unnoticed.
        vodApi.getCategoryVideos(categoryId, page, genre, sort, country, year, audio, subtitle, typhlo, sign)
    }
}

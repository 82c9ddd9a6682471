package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.vod.FilterResponse
import ua.lormelor.common.models.vod.VodSearch
import ua.lormelor.common.network.VodApi

internal class RemoteVodSearchProviderImpl(
    private val vodApi: VodApi
) : RemoteVodSearchProvider {

    override suspend fun search(query: String): Result<DataResponse<VodSearch>> = Result.apiCall { vodApi.search(query) }

    override suspend fun getFilters(): Result<DataResponse<FilterResponse>> = Result.apiCall { vodApi.getFilters() }
}

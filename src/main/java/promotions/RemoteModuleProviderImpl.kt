package promotions

import data.Result
import ua.lormelor.common.models.vod.ModulePage
import ua.lormelor.common.network.VodApi
import ua.lormelor.common.remote.Api

/** The page comes from the VOD host and its banners from the main host; a page loads without its banners. */
internal class RemoteModuleProviderImpl(
    private val vodApi: VodApi,
    private val api: Api
) : RemoteModuleProvider {

    override suspend fun getPage(id: Int): Result<ModulePage> {
        return when (val result = Result.apiCall { vodApi.getModulePage(id) }) {
            is Result.Success -> {
                val banners = Result.apiCall { api.getTopBanners() }.getOrNull()?.data
                Result.success(if (banners != null) result.value.data.copy(banner = banners) else result.value.data)
            }
            is Result.Failure -> result
        }
    }
}

package promotions

import data.Result
import ua.lormelor.common.models.vod.ModulePage
import ua.lormelor.common.network.VodApi
import ua.lormelor.common.remote.Api

/** The page comes from the VOD host with the module's own banners; DataSourceModule hands in the main host's api too. */
internal class RemoteModuleProviderImpl(
    private val vodApi: VodApi,
    private val api: Api
) : RemoteModuleProvider {

    override suspend fun getPage(id: Int): Result<ModulePage> = Result.apiCall { vodApi.getModulePage(id).data }
}

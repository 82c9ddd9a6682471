package promotions

import data.Result
import ua.lormelor.common.models.vod.ModulePage

interface RemoteModuleProvider {
    /** A module's page: the module, the user's unfinished videos, a digest, and the top banners. */
    suspend fun getPage(id: Int): Result<ModulePage>
}

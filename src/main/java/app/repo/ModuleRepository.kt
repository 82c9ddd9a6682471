package app.repo

import data.Result
import ua.lormelor.common.models.vod.ModulePage

/** The pages of the VOD modules, kept locally until cleared. */
interface ModuleRepository {
    suspend fun clear()
    suspend fun getPage(id: Int, force: Boolean): Result<ModulePage>
}

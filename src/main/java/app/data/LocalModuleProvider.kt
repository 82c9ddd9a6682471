/*
 * Persists a ModulePage as one ModuleRecord, keyed by the module's id, by serialising its module,
 * watched, digest and banner parts to separate JSON columns. getModule reverses this. It fetches
 * the record by the id it is given and parses each column back with Gson and a matching type
 * token, returning null when no record exists.
 */
package app.data

import com.google.gson.Gson
import dao.ModuleDao
import entity.ModuleRecord
import app.util.toJson
import ua.lormelor.common.models.TopBanner
import ua.lormelor.common.models.vod.Module
import ua.lormelor.common.models.vod.ModulePage
import ua.lormelor.common.models.vod.Video

class LocalModuleProvider(
    private val moduleDao: ModuleDao
) : ModuleProvider {
    override suspend fun clearModules() {
        moduleDao.clear()
    }

    override suspend fun saveModule(data: ModulePage) {
        val moduleRecord =
            ModuleRecord(data.module.id,
                data.module.toJson(),
                data.watched.toJson(),
                data.digest.toJson(),
                data.banner.toJson()
            )
        moduleDao.insert(moduleRecord)
    }

    override suspend fun getModule(mediaAssetId: Int): ModulePage? {
        val moduleRecord =
            moduleDao.getById(mediaAssetId) ?: return null

        val module: Module =
            Gson().fromJson(moduleRecord.moduleJson, ModuleTypeToken().type)

        val watched: List<Video> =
            Gson().fromJson(moduleRecord.watchedJson, ModuleVideosTypeToken().type)

        // ModuleWatchedTypeToken and ModuleVideosTypeToken both describe List<Video>, so either
        // one parses either column.
        val digest: List<Video> =
            Gson().fromJson(moduleRecord.digestJson, ModuleWatchedTypeToken().type)

        val banner: List<TopBanner> =
            Gson().fromJson(moduleRecord.bannerJson, ModuleBannerTypeToken().type)

        return ModulePage(module, watched, digest, banner)
    }
}

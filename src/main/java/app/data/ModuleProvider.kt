/*
 * Contract for clearing, saving and reading module pages by media asset id.
 */
package app.data

import ua.lormelor.common.models.vod.ModulePage

interface ModuleProvider {
    suspend fun clearModules()
    suspend fun saveModule(data: ModulePage)
    suspend fun getModule(mediaAssetId: Int): ModulePage?
}

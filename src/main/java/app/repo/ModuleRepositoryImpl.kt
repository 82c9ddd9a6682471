/*
 * Works as a read-through cache. A forced call or a missing page goes to the remote provider, and
 * only successful answers are saved; failures are returned without touching the stored copy.
 */
package app.repo

import app.data.ModuleProvider
import data.Result
import promotions.RemoteModuleProvider
import ua.lormelor.common.models.vod.ModulePage

/** Module pages, kept locally once loaded until cleared or forced. */
class ModuleRepositoryImpl(
    private val remoteModuleProvider: RemoteModuleProvider,
    private val localModuleProvider: ModuleProvider,
    private val userRepo: UserRepo
) : ModuleRepository {
    override suspend fun clear() {
        localModuleProvider.clearModules()
    }

    override suspend fun getPage(id: Int, force: Boolean): Result<ModulePage> {
        // With force false and a page already stored, no network call is made.
        if (!force) localModuleProvider.getModule(id)?.let { return Result.success(it) }
        val result = remoteModuleProvider.getPage(id)
        // A failure leaves any stored page in place, so the next unforced call still returns it.
        if (result is Result.Success) localModuleProvider.saveModule(result.value)
        return result
    }
}

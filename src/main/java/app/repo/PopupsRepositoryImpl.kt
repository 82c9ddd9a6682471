/*
 * Passes start-up popup calls to the remote provider; show and close send their report and give
 * the caller nothing back.
 */
package app.repo

import app.data.UserSettings2
import data.Result
import promotions.RemotePopupsProvider
import ua.lormelor.common.models.StartupPopup

class PopupsRepositoryImpl(
    private val remotePopupsProvider: RemotePopupsProvider,
    private val prefsProvider: UserSettings2
) : PopupsRepository {
    /**
     * A success is unwrapped to its data list, and a failure is returned unchanged.
     */
    override suspend fun getPopups(): Result<List<StartupPopup>> =
        when (val result = remotePopupsProvider.getPopups()) {
            is Result.Success -> Result.success(result.value.data)
            is Result.Failure -> result
        }

    override suspend fun show(id: Int) {
        remotePopupsProvider.show(id)
    }

    override suspend fun close(id: Int) {
        remotePopupsProvider.close(id)
    }
}

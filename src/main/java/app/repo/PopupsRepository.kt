package app.repo

import data.Result
import ua.lormelor.common.models.StartupPopup

/** Start-up popups not closed yet, and the reports that one was shown or closed. */
interface PopupsRepository {
    suspend fun getPopups(): Result<List<StartupPopup>>
    suspend fun show(id: Int)
    suspend fun close(id: Int)
}

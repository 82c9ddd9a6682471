package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.StartupPopup

/** Startup popups: those not closed yet, and the reports that one was shown or closed. */
interface RemotePopupsProvider {
    suspend fun getPopups(): Result<DataResponse<List<StartupPopup>>>

    suspend fun show(id: Int): Result<Unit>

    suspend fun close(id: Int): Result<Unit>
}

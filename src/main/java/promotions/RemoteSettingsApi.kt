package promotions

import data.Result
import ua.lormelor.common.models.ColorScheme
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.UserSettings
import ua.lormelor.common.models.vod.Configuration

/** What the app loads at start: its configuration, the user's settings, the colour schemes. */
interface RemoteSettingsApi {
    suspend fun getSchemes(): Result<DataResponse<List<ColorScheme>>>

    suspend fun putScheme(id: Int): Result<Unit>

    suspend fun getConfiguration(): Result<DataResponse<Configuration>>

    suspend fun getSettings(): Result<DataResponse<UserSettings>>
}

/*
 * Declares settings operations: suspend calls returning Result for color schemes, configuration
 * and user settings, plus synchronous access to cached settings and clearing.
 */
package app.repo

import data.Result
import ua.lormelor.common.models.ColorScheme
import ua.lormelor.common.models.UserSettings
import ua.lormelor.common.models.vod.Configuration

interface SettingsRepo {
    suspend fun saveColorScheme(colorScheme: ColorScheme): Result<Unit>
    fun getCachedSettings(): UserSettings?
    fun clear()
    suspend fun getConfiguration(): Result<Configuration>
    suspend fun getColorSchemes(refresh: Boolean): Result<List<ColorScheme>>
    suspend fun getSettings(): Result<UserSettings>
}

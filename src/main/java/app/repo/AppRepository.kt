/*
 * Declares the app-wide state contract. Two members expose mutable StateFlows that observers
 * collect; the rest are plain reads, commands, or suspend calls that must run inside a coroutine.
 */
package app.repo

import connection.Resource
import data.Result
import kotlinx.coroutines.flow.MutableStateFlow
import ua.lormelor.common.models.ApiError
import ua.lormelor.common.models.ColorScheme
import ua.lormelor.common.models.StartupPopup
import ua.lormelor.common.models.User
import ua.lormelor.common.models.UserSettings
import ua.lormelor.common.models.vod.Collection
import ua.lormelor.common.models.vod.Configuration
import ua.lormelor.common.models.vod.Video

/** The app's state: start-up loading, settings, configuration, the user and the session. */
interface AppRepository {
    fun hasPlans(): Boolean
    /**
     * Null and a Result.Failure are separate cases, and callers must handle both.
     */
    fun getConfigurationResult(): Result<Configuration>?
    val updateState: MutableStateFlow<Resource<Unit>>
    fun settingsFlow(): MutableStateFlow<UserSettings?>
    fun checkForUpdate()
    fun start(useLocal: Boolean, getToken: Boolean)
    val settings: UserSettings?
    val lastError: ApiError?
    val isOnline: Boolean
    fun isAuthorized(): Boolean
    fun getStartupPopups(): List<StartupPopup>
    fun getConfiguration(): Configuration?
    fun getReportUrl(): String?
    fun getVideos(): List<Video>
    fun getCollections(): List<Collection>
    fun hasActiveSubscription(): Boolean
    suspend fun getSchemes(): Result<List<ColorScheme>>
    suspend fun setScheme(scheme: ColorScheme)
    fun setToken(token: String)
    /**
     * clearData defaults to true, so a bare logout() clears data; Kotlin forbids overrides from
     * redeclaring that default.
     */
    fun logout(clearData: Boolean = true)
    fun refrehsVod()
    suspend fun isUpdateAvailable(): Boolean
    suspend fun refreshVideos()
    fun getUser(): User?
    fun reset()
    fun setNotifications(enabled: Boolean)
    fun setEnabled(enabled: Boolean)
}

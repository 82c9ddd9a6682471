/*
 * Contract for per-user settings: token, id and profile each have get, set and clear, the color
 * scheme setter accepts null, filter updates are gated by shouldUpdateFilters, and EPG reminders
 * are read-only.
 */
package app.data

import ua.lormelor.common.models.ColorScheme
import ua.lormelor.common.models.UserProfile

interface UserSettings2 {
    fun getToken(): String?
    fun setToken(token: String)
    fun clearToken()
    fun getUserId(): Int
    fun setUserId(id: Int)
    fun clearUserId()

    fun getUserProfile(): UserProfile?
    fun setUserProfile(userProfile: UserProfile)
    fun clearUserProfile()

    fun getColorScheme(): ColorScheme?
    fun setColorScheme(scheme: ColorScheme?)

    fun shouldUpdateFilters(): Boolean

    fun getEpgReminders(): Set<String>
}

/*
 * Persists the session token, user id, profile, color scheme, filter-refresh deadline and EPG
 * reminder set in one SharedPreferences instance, each under a fixed key. Objects are written as
 * JSON strings via BadgeTextFormatter.toJson and read back with Gson. Writes use apply(), so they
 * are committed asynchronously. The color scheme key is chosen from KidsMode on every call, so
 * kids mode and normal mode keep separate schemes.
 */
package app.data

import android.content.SharedPreferences
import connection.BadgeTextFormatter
import java.util.concurrent.TimeUnit
import logging.Logger
import com.google.gson.Gson
import api.KidsMode
import com.google.gson.reflect.TypeToken
import ua.lormelor.common.models.ColorScheme
import ua.lormelor.common.models.UserProfile

class PrefsUserSettings(private val sPref: SharedPreferences) : UserSettings2 {
    override fun getToken(): String? = sPref.getString("lormelor.user.jwt", null)

    override fun setToken(token: String) {
        sPref.edit().putString("lormelor.user.jwt", token).apply()
    }

    override fun clearToken() {
        sPref.edit().remove("lormelor.user.jwt").apply()
    }

    /**
     * Returns 0 when no id has been stored, so a stored 0 cannot be told apart from an unset id.
     */
    override fun getUserId(): Int = sPref.getInt("lormelor.user_id", 0)

    override fun setUserId(id: Int) {
        sPref.edit().putInt("lormelor.user_id", id).apply()
    }

    override fun clearUserId() {
        sPref.edit().remove("lormelor.user_id").apply()
    }

    override fun getUserProfile(): UserProfile? {
        val str = sPref.getString("lormelor.user.profile", "")
        // A missing entry and an empty stored string both return null here without calling Gson.
        if (str.isNullOrEmpty()) return null
        val type = object : TypeToken<UserProfile>() {}.type
        return Gson().fromJson(str, type) as UserProfile
    }

    override fun setUserProfile(userProfile: UserProfile) {
        // Serialization failures are caught and printed, and the previously stored profile is left
        // unchanged.
        try {
            val str = BadgeTextFormatter.toJson(userProfile)
            Logger.log("userProfile json: $str")
            sPref.edit().putString("lormelor.user.profile", str).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun clearUserProfile() {
        sPref.edit().remove("lormelor.user.profile").apply()
    }

    override fun getColorScheme(): ColorScheme? {
        val str = sPref.getString(colorSchemeKey(), null) ?: return null
        val type = object : TypeToken<ColorScheme>() {}.type
        return Gson().fromJson(str, type) as ColorScheme
    }

    /**
     * Null removes the entry for the current mode instead of storing a value.
     */
    override fun setColorScheme(scheme: ColorScheme?) {
        if (scheme != null) {
            val str = BadgeTextFormatter.toJson(scheme)
            sPref.edit().putString(colorSchemeKey(), str).apply()
        } else {
            sPref.edit().remove(colorSchemeKey()).apply()
        }
    }

    private fun colorSchemeKey(): String {
        return if (KidsMode.isEnabled()) "lormelor.color_scheme.kids" else "lormelor.color_scheme"
    }

    override fun shouldUpdateFilters(): Boolean {
        val nowMillis = System.currentTimeMillis()
        // The stored long is the earliest time of the next allowed update, not the time of the
        // last one.
        if (sPref.getLong("lormelor.filter_update_key", 0L) >= nowMillis) {
            return false
        }
        // Example: a call at 1,000 ms with nothing stored compares against 0, stores 86,401,000
        // and returns true. Every call before 86,401,000 then returns false, so a true result uses
        // up the slot for one day.
        sPref.edit().putLong("lormelor.filter_update_key", TimeUnit.DAYS.toMillis(1L) + nowMillis).apply()
        return true
    }

    override fun getEpgReminders(): Set<String> {
        // Returns an empty set when nothing is stored; the elvis also covers a null result from
        // getStringSet.
        return sPref.getStringSet("lormelor.epg_reminders", HashSet()) ?: emptySet()
    }
}

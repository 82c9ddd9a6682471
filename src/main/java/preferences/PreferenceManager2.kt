package preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/** The app's default preferences, where the settings screens store their keys. */
object PreferenceManager2 {
    fun getPreferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun getSharedPreferences(context: Context): SharedPreferences = getPreferences(context)

    fun get(context: Context): SharedPreferences = getPreferences(context)
}

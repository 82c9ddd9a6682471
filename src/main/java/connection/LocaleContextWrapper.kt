package connection

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.preference.PreferenceManager
import api.KidsMode
import java.util.Locale

/**
 * The language the user picked ("sys", "en", "ru" or "uk") and the kids-mode flag, both kept in
 * the default preferences. Each screen wraps its base context here, which also loads the flag
 * into KidsMode, so a recreated screen comes up in the saved mode.
 */
object LocaleContextWrapper {
    private const val LANGUAGE_KEY = "ua.lormelor.androidtv.settings.language"
    private const val KIDS_MODE_KEY = "ua.lormelor.androidtv.settings.kids_mode"

    @JvmStatic
    fun wrap(context: Context?): Context? {
        if (context == null) return null
        KidsMode.setEnabled(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KIDS_MODE_KEY, false))
        val language = getLanguage(context)
        if (language == "sys") return context
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale(language))
        return context.createConfigurationContext(configuration)
    }

    /** Makes the saved language the process default, so Locale.getDefault() follows it. */
    @JvmStatic
    fun applyLocale(context: Context) {
        val language = getLanguage(context)
        Locale.setDefault(if (language == "sys") Resources.getSystem().configuration.locales[0] else Locale(language))
    }

    fun getLanguage(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_KEY, "sys") ?: "sys"

    fun setLanguage(context: Context, language: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LANGUAGE_KEY, language).apply()
    }

    /** Saves the kids-mode flag and applies it at once; screens wrapped later read it back. */
    fun saveFlag(context: Context, enable: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KIDS_MODE_KEY, enable).apply()
        KidsMode.setEnabled(enable)
    }

    fun updateLocale(context: Context, kidsMode: Boolean) = saveFlag(context, kidsMode)
}

/*
 * Loads the user's remote settings and color schemes, reconciles them with a scheme saved in
 * preferences, and pushes the result into the global theme and start-up clip. getSettings is the
 * main entry point: it fills the two cache fields, and only then do applyTheme and loadClip read
 * them. saveColorScheme updates the cached scheme, theme, preferences and clip before reporting
 * the choice remotely. clear empties both caches.
 */
package app.repo

import android.graphics.Color
import connection.AppConfig as BuildConfig
import app.common.ClipManager
import connection.ThemeConfig as ThemeManager
import app.data.UserSettings2
import logging.Logger
import data.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import promotions.RemoteSettingsApi
import ua.lormelor.common.models.ColorScheme
import ua.lormelor.common.models.UserSettings
import ua.lormelor.common.models.vod.Configuration

class StartupRepoImpl(
    private val remoteSettingsProvider: RemoteSettingsApi,
    private val prefsProvider: UserSettings2
) :
    SettingsRepo {
    /**
     * Null until getSettings succeeds; applyTheme and loadClip read it and fall back when it is
     * absent.
     */
    private var userSettings: UserSettings? = null
    /**
     * Only getSettings fills this; getColorSchemes reads it but never writes it.
     */
    private var schemes: List<ColorScheme>? = null

    private suspend fun loadClip() {
        // With no cached settings there is no clip to choose, so nothing is done.
        val userSettings = userSettings ?: return
        val clipFile = "${ClipManager.getCacheDir()}/lormelor_clip.mp4"
        // Debug builds always use the default clip; otherwise the scheme's clip is used, or an
        // empty URL when the scheme or its clip is missing.
        val clipUrl = if (BuildConfig.DEBUG) ClipManager.getDefaultClip(
        ) else userSettings.ui.colorScheme?.clip ?: ""
        // Both steps run on the IO dispatcher, with prepareClip called before applyClip on the
        // same file path.
        withContext(Dispatchers.IO) {
            ClipManager.prepareClip(clipFile)
            ClipManager.applyClip(clipUrl, clipFile)
        }
    }

    private fun applyTheme() {
        val userSettings = userSettings
        // The cached settings' scheme is preferred, then the scheme saved in preferences.
        val colorScheme = userSettings?.ui?.colorScheme ?: prefsProvider.getColorScheme()
        ThemeManager.enableAnimations = colorScheme?.default == true
        // With the default logo the scheme's primary color is used instead of the UI one
        val primaryColor = if (userSettings == null && colorScheme != null) {
            // Before settings load, the saved scheme supplies the color; for example, no settings
            // plus a saved scheme with primaryColor "#000000" gives "#000000".
            colorScheme.primaryColor
        } else if (userSettings?.ui?.logo != "DEFAULT_LOGO") userSettings?.ui?.primaryColor else userSettings!!.ui.colorScheme?.primaryColor

        // A null color from any branch falls back to the fixed hex default.
        ThemeManager.primaryColor = Color.parseColor(primaryColor ?: "#F14330")
        ThemeManager.onPrimaryColor = Color.parseColor(colorScheme?.primaryFontColor ?: "#FFFFFF")
        // A scheme's logo wins; otherwise the UI logo is used, and the DEFAULT_LOGO marker maps to
        // an empty URL.
        val logo = if (colorScheme != null) colorScheme.logo else if (userSettings?.ui?.logo != "DEFAULT_LOGO") userSettings?.ui?.logo ?: "" else ""
        ThemeManager.logoUrl = logo ?: ""
    }

    override suspend fun getColorSchemes(force: Boolean): Result<List<ColorScheme>> {
        // Cached schemes are returned unless force is true; with force true the remote list is
        // always fetched.
        if (!force && schemes != null) return Result.success(schemes!!)
        return when (val result = remoteSettingsProvider.getSchemes()) {
            is Result.Success -> {
                Result.success(result.value.data)
            }

            is Result.Failure -> {
                result
            }
        }
    }

    override suspend fun saveColorScheme(colorScheme: ColorScheme): Result<Unit> {
        // This does nothing when no settings are cached.
        userSettings?.ui?.colorScheme = colorScheme

        applyTheme()
        prefsProvider.setColorScheme(colorScheme)
        loadClip()

        // The local theme, preference and clip changes stay in place even if this remote call
        // fails.
        return remoteSettingsProvider.putScheme(colorScheme.id)
    }

    override fun getCachedSettings(): UserSettings? {
        return userSettings
    }

    override fun clear() {
        userSettings = null
        schemes = null
    }

    override suspend fun getConfiguration(): Result<Configuration> {
        return when (val result = remoteSettingsProvider.getConfiguration()) {
            is Result.Success -> {
                Result.success(result.value.data)
            }

            is Result.Failure -> {
                result
            }
        }
    }

    override suspend fun getSettings(): Result<UserSettings> {
        val settings = when (val result = remoteSettingsProvider.getSettings()) {
            is Result.Success -> {
                result.value.data
            }

            is Result.Failure -> {
                // On failure the theme is still applied, using the scheme from preferences, so the
                // UI gets colors.
                applyTheme()
                return result
            }
        }
        userSettings = settings
        // A failed scheme fetch leaves schemes null, which skips the matching below.
        schemes = getColorSchemes(false).getOrNull()
        val savedScheme = prefsProvider.getColorScheme()
        Logger.log("savedScheme $savedScheme")
        // A saved scheme replaces the server's only if its id is still in the remote list, and
        // then the remote object is used rather than the saved copy.
        if (savedScheme != null) {
            val saved = schemes?.firstOrNull { savedScheme.id == it.id }
            if (saved != null) {
                userSettings!!.ui.colorScheme = saved
            }
        } else {
            // Without a saved scheme, only the default flag is copied from the matching remote
            // scheme; applyTheme uses it for enableAnimations.
            val defScheme = schemes?.firstOrNull { userSettings!!.ui.colorScheme?.id == it.id }
            if (defScheme != null) {
                userSettings!!.ui.colorScheme?.default = defScheme.default
            }
        }
        // These run after reconciliation so that the theme and clip reflect the chosen scheme.
        applyTheme()
        loadClip()

        return Result.success(settings)
    }
}

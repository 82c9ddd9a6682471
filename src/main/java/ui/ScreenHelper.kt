/*
 * Shared screen helpers: a display density read from system metrics, lookup of a stored startup
 * profile, logo loading and radial glows in the theme's primary color. The logo and gradient
 * methods read ThemeConfig when called.
 */
package ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import connection.ThemeConfig
import logging.Logger
import preferences.PreferenceManager2
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.ProfileSettingsFragment

object ScreenHelper {
    val instance: ScreenHelper get() = this
    @JvmField
    var density = Resources.getSystem().displayMetrics.density
    fun getRatio() = 0.7f

    public var timestamp: Long = 0

    @JvmStatic
    fun getStoredProfileId(context: Context): Int {
        // Returns 0 when nothing is stored under the startup option key.
        return PreferenceManager2.getSharedPreferences(context).getInt(
            ProfileSettingsFragment.getStartupOptionKey(),
            0
        )
    }

    @JvmStatic
    fun applyLogo(imageView: ImageView) {
        Logger.log("setLogo")
        if (ThemeConfig.logoUrl.isEmpty()) {
            imageView.setImageResource(R.drawable.logo_default)
        } else {
            imageView.loadImage(ThemeConfig.logoUrl)
        }
    }

    fun createBottomGradient(): GradientDrawable {
        // For a radial gradient the orientation is ignored and the four colors are spread evenly.
        // The primary color therefore fades out at one third of the radius, about 67dp of 200dp.
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(ThemeConfig.primaryColor, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT)
        )
        gradient.gradientType = GradientDrawable.RADIAL_GRADIENT
        gradient.gradientRadius = dpToPx(200).toFloat()
        // The center sits at the right edge and 1.3 heights down, below the bounds, so only the
        // top of the glow shows.
        gradient.setGradientCenter(1f, 1.3f)

        return gradient
    }

    fun createBottomGradientLarge(): GradientDrawable {
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(ThemeConfig.primaryColor, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT)
        )
        gradient.gradientType = GradientDrawable.RADIAL_GRADIENT
        gradient.gradientRadius = dpToPx(500).toFloat()
        gradient.setGradientCenter(1f, 1.7f)

        return gradient
    }

    fun createCornerGradient(): GradientDrawable {
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.BR_TL,
            intArrayOf(ThemeConfig.primaryColor, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT)
        )
        gradient.gradientType = GradientDrawable.RADIAL_GRADIENT
        gradient.gradientRadius = dpToPx(300).toFloat()
        gradient.setGradientCenter(1f, 1.3f)

        return gradient
    }
}

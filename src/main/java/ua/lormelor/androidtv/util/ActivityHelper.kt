package ua.lormelor.androidtv.util

import android.app.Activity
import connection.ThemeConfig

object ActivityHelper {
    /** The theme's primary colour, as set from the colour scheme. */
    @JvmStatic
    fun getPrimaryColor(activity: Activity): Int = ThemeConfig.primaryColor
}

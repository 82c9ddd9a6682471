package ua.lormelor.androidtv.util

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import connection.ThemeConfig

object ActivityHelper {
    /** The theme's primary colour, as set from the colour scheme. */
    @JvmStatic
    fun getPrimaryColor(activity: Activity): Int = ThemeConfig.primaryColor

    /** A screen hosted straight in the window's content gets the app's black window background. */
    @JvmStatic
    fun configure(activity: Activity) = activity.window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
}

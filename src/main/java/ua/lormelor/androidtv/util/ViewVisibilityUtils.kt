package ua.lormelor.androidtv.util

import android.view.View

object ViewVisibilityUtils {
    fun getScreenWidth(view: View): Int = view.resources.displayMetrics.widthPixels

    /** The share of the screen width kept clear at each edge, 5% (the TV overscan margin). */
    fun getWidthRatio(view: View): Float = 0.05f

    fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }
}

/*
 * Dot indicator: setDotCount rebuilds the row with oval views 8 dp square and a margin of half a
 * dot on each side, then marks the first dot. setBannerIdx recolours every dot and relies on each
 * child's background being the GradientDrawable that setDotCount made.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import connection.ThemeConfig

/**
 * A row of dots, one per banner; the dot of the current banner takes the theme colour.
 */
class WidgetBannersDots(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setDotCount(count: Int) {
        removeAllViews()
        val size = (8 * resources.displayMetrics.density).toInt()
        for (i in 0 until count) {
            val dot = View(context)
            dot.layoutParams = LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }
            dot.background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
            addView(dot)
        }
        setBannerIdx(0)
    }

    fun setBannerIdx(index: Int) {
        for (i in 0 until childCount) {
            // An index outside 0 until childCount leaves every dot grey.
            val color = if (i == index) ThemeConfig.primaryColor else Color.GRAY
            (getChildAt(i).background as GradientDrawable).setColor(color)
        }
    }
}

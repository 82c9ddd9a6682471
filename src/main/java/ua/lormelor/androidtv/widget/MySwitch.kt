/*
 * A focusable Switch whose thumb and track are tinted by one color state list. Construction
 * applies ThemeConfig.primaryColor, and setBrandSolor can apply another color later.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Switch
import connection.ThemeConfig

class MySwitch(
    context: Context,
    attrs: AttributeSet?
) : Switch(context, attrs) {
    init {
        setFocusable(true)
        setFocusableInTouchMode(true)
        setBrandSolor(ThemeConfig.primaryColor)
    }

    fun setBrandSolor(brandColor: Int) {
        // The first matching state set wins. Disabled is white, even when checked. Enabled and
        // checked takes the brand color, and everything else falls to the empty set and is white.
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(Color.WHITE, brandColor, Color.WHITE)
        )

        thumbDrawable.setTintList(colorStateList)
        trackDrawable.setTintList(colorStateList)
    }
}

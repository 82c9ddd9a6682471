/*
 * Focusable image button for remote navigation, with 8dp padding, a selector background in the
 * theme's primary color, and an icon tint that switches to the on-primary color on focus and to
 * white when focus is lost.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import connection.ThemeConfig
import ui.DrawableFactory
import ui.dpToPx

class WidgetRoundButton(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    init {
        val padding = dpToPx(8)
        setPadding(padding, padding, padding, padding)
        isFocusable = true
        isFocusableInTouchMode = true
        // View keeps a single focus listener, so a caller that sets its own later replaces this
        // one and the tint stops updating.
        setOnFocusChangeListener { view, hasFocus -> onFocusChanged(view, hasFocus) }

        background =
                DrawableFactory.createColorSelector(ThemeConfig.primaryColor, context)
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        setColorFilter(if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE)
    }
}

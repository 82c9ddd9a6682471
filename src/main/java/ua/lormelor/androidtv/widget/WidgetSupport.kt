/*
 * Inflates the support layout into a horizontal, centered row; when the theme disables the logo,
 * the phone and "or" text views are hidden and the rest stay visible.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import connection.ThemeConfig
import ua.lormelor.androidtv.R
import ui.hide

class WidgetSupport @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        // With attachToRoot true the inflated children sit directly in this LinearLayout, so the
        // orientation and gravity set below apply to them.
        LayoutInflater.from(context).inflate(R.layout.widget_support, this, true)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        if (!ThemeConfig.showLogo) {
            findViewById<TextView>(R.id.support_phone).hide()
            findViewById<TextView>(R.id.support_or).hide()
        }
    }
}

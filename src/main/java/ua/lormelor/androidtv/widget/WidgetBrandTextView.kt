package ua.lormelor.androidtv.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import connection.ThemeConfig
import ui.dpToPx
import ua.lormelor.androidtv.R
import ui.DrawableFactory

class WidgetBrandTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    init {
        // Focusable in both modes so the focus listener below receives changes.
        isFocusable = true
        isFocusableInTouchMode = true

        // 16dp horizontal and 8dp vertical padding, converted to pixels.
        val paddingHorizontal = context.dpToPx(16)
        val paddingVertical = context.dpToPx(8)
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)

        setBackgroundResource(R.drawable.selector_button_brand)
        gravity = Gravity.CENTER

        setTypeface(null, Typeface.BOLD)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        // During construction the view has not been laid out and may have no layoutParams yet, so
        // the height is applied after the first layout.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so the height is set only once.
                    v.removeOnLayoutChangeListener(this)
                    val params = layoutParams
                    // The height is truncated to whole pixels.
                    params.height = context.resources.getDimension(R.dimen.brand_height).toInt()
                    layoutParams = params
                }
            })
        } else {
            val params = layoutParams
            params.height = context.resources.getDimension(R.dimen.brand_height).toInt()
            layoutParams = params
        }

        background =
            DrawableFactory.instance.createLayerColorSelectorFourth(ThemeConfig.primaryColor, context)
        // Focused text uses onPrimaryColor and unfocused text uses white.
        onFocusChangeListener = OnFocusChangeListener { v, hasFocus -> applyFocusColor(this, v, hasFocus) }
    }

    fun setBrandColor(color: Int) {
        background = DrawableFactory.instance.createLayerColorSelectorFourth(color, context)
        // White is set whatever the current focus; the next focus change overrides it.
        setTextColor(Color.WHITE)
    }

    companion object {
        private fun applyFocusColor(btn: WidgetBrandTextView?, view: View?, hasFocus: Boolean) {
            if (hasFocus) {
                btn!!.setTextColor(ThemeConfig.onPrimaryColor)
            } else {
                btn!!.setTextColor(Color.WHITE)
            }
        }
    }
}

/*
 * A focusable, bold, centred text button whose background is a colour selector built from the
 * theme's primary colour. Its text is the theme's on-primary colour while focused and white
 * otherwise. Its height comes from a dimension resource and is applied once layout params exist:
 * at once if the view is already laid out, or else through a one-shot layout listener.
 * setBrandColor swaps the background for one built from a given colour.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import connection.ThemeConfig
import ua.lormelor.androidtv.R
import ui.DrawableFactory

class WidgetButton(
  context: Context, attrs: AttributeSet? = null,
) : TextView(context, attrs) {

  private companion object {
    /**
     * Called by the focus listener registered in init, so the text colour changes on every focus
     * change.
     */
    private fun updateTextColor(button: WidgetButton, v: View, hasFocus: Boolean) {
      if (hasFocus) {
        button.setTextColor(ThemeConfig.onPrimaryColor)
      } else {
        button.setTextColor(Color.WHITE)
      }
    }
  }

  init {
    this.isFocusable = true
    this.isFocusableInTouchMode = true
    this.setBackgroundResource(R.drawable.background_button)
    this.gravity = Gravity.CENTER
    this.setTypeface(null, Typeface.BOLD)

    this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    // While the constructor runs the view is not yet laid out, so the height is normally set later
    // in the listener branch.
    if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
      this.updateLayoutParams<ViewGroup.LayoutParams> {
        height = context.resources.getDimension(R.dimen.button_height).toInt()
      }
    } else {
      this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
          v: View, left: Int, top: Int, right: Int, bottom: Int,
          oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
          // The listener removes itself first so the height is set only once; the params change
          // would otherwise fire further layout changes.
          v.removeOnLayoutChangeListener(this)
          this@WidgetButton.updateLayoutParams<ViewGroup.LayoutParams> {
            height = context.resources.getDimension(R.dimen.button_height).toInt()
          }
        }
      })
    }

    val button = this
    this.setOnFocusChangeListener { v, hasFocus -> updateTextColor(button, v, hasFocus) }
    this.background = DrawableFactory.createLayerColorSelector(ThemeConfig.primaryColor, context)
  }

  fun setBrandColor(brandColor: Int) {
    this.background = DrawableFactory.createLayerColorSelector(brandColor, this.context)
    // The focus listener stays registered, so the next focus change switches the text colour
    // again.
    this.setTextColor(Color.WHITE)
  }
}

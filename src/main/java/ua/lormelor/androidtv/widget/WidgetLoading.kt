/*
 * A focusable loading overlay that fades in and out. It uses one main-thread Handler, and every
 * call first cancels any pending show or hide. showDelayed shows the overlay only if nothing
 * cancels it within the delay. hideDelayed keeps the overlay on screen for at least 500 ms from
 * when it was shown. Detaching from the window drops pending callbacks.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import ua.lormelor.androidtv.R
import ui.fadeIn
import ui.fadeOut
import ui.isVisible

class WidgetLoading(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
  init {
    val inflater = LayoutInflater.from(context)
    inflater.inflate(R.layout.widget_loading, this, true)

    this.isFocusable = true
    this.isFocusableInTouchMode = true
  }

  private val handler = Handler(Looper.getMainLooper())
  private var lastShownTime: Long = 0

  fun show() {
    // Cancelling a pending hide here means a show right after hideDelayed keeps the overlay up.
    handler.removeCallbacksAndMessages(null)
    if (this.isVisible()) {
      return
    }
    this.fadeIn()
    // hideDelayed reads this timestamp to enforce the minimum display time.
    lastShownTime = System.currentTimeMillis()
    this.requestFocus()
  }

  fun showDelayed(delay: Long = 500L) {
    handler.removeCallbacksAndMessages(null)
    // For example, showDelayed() then setLoading(false) within 500 ms: hideDelayed cancels the
    // pending show and returns because the overlay is not visible, so nothing appears.
    handler.postDelayed({ show() }, delay)
  }

  private companion object {
    private fun hideNow(loading: WidgetLoading) {
      loading.fadeOut()
    }
  }

  fun hideDelayed() {
    handler.removeCallbacksAndMessages(null)
    if (!this.isVisible()) {
      return
    }

    val now = System.currentTimeMillis()
    val timeDiff = now - lastShownTime
    val desiredDelay = 500L

    if (timeDiff >= desiredDelay) {
      // Delay is not needed, just hide it immediately
      this.fadeOut()
    } else {
      // For example, if the overlay was shown 200 ms ago, the fade-out is posted 300 ms later.
      handler.postDelayed({ hideNow(this) }, desiredDelay - timeDiff)
    }
  }

  fun setLoading(isLoading: Boolean) {
    if (isLoading)
      this.show()
    else
      this.hideDelayed()
  }

  override fun onDetachedFromWindow() {
    handler.removeCallbacksAndMessages(null) // Clean up
    super.onDetachedFromWindow()
  }
}

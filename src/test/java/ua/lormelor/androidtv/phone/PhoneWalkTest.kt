package ua.lormelor.androidtv.phone

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.KidsMode
import app.ui.cards.PlanCardView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.settleUntil

/**
 * The app on a phone held upright (360 by 740 dp), walked by touch from its first screen: each control touched has a
 * size, lies whole on the screen and is the view that a touch at its middle reaches.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
class PhoneWalkTest : StandInTest() {
    private lateinit var activity: MainActivity

    /** The top window: the newest dialog shown, else the activity's. */
    private fun top(): View = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView ?: activity.window.decorView

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (!view.isShown) return null
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    private fun shown(match: (View) -> Boolean): View {
        settleUntil { find(top(), match) != null }
        return find(top(), match)!!
    }

    private fun shown(id: Int) = shown { it.id == id }

    private fun shown(text: String) = shown { it is TextView && it.text.toString() == text }

    /** The view that a touch at x, y of the window goes to: the topmost clickable one there. */
    private fun receiver(view: View, x: Int, y: Int): View? {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        if (!view.isShown || x < at[0] || y < at[1] || x >= at[0] + view.width || y >= at[1] + view.height) return null
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) receiver(view.getChildAt(i), x, y)?.let { return it }
        return if (view.isClickable) view else null
    }

    private fun assertOnScreen(view: View) {
        val root = view.rootView
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val place = Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
        assertTrue("$view is 0 px", view.width > 0 && view.height > 0)
        assertTrue("$view at $place is off the screen", Rect(0, 0, root.width, root.height).contains(place))
    }

    /** A finger on the middle of the view (a second one where the first only gave it the focus, as on a phone). */
    private fun tap(view: View) {
        assertOnScreen(view)
        val root = view.rootView
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2
        val y = at[1] + view.height / 2
        val target = receiver(root, x, y)
        val reached = target != null && (generateSequence(target) { it.parent as? View }.any { it == view } ||
            generateSequence(view) { it.parent as? View }.any { it == target })
        assertTrue("a touch on $view reaches $target", reached)
        repeat(if (target!!.isFocusableInTouchMode && !target.isFocused) 2 else 1) {
            val now = SystemClock.uptimeMillis()
            for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(now, now, action, x.toFloat(), y.toFloat(), 0)
                event.source = InputDevice.SOURCE_TOUCHSCREEN
                root.viewRootImpl.dispatchInputEvent(event)
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun eachWayInFromTheStartIsReachedByTouch() {
        KidsMode.setToken(null)
        activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // The startup popup: its next action, then its close control; the question for phones: Close.
        tap(shown(R.id.action_button_7))
        tap(shown(R.id.background))
        tap(shown(R.id.close_button))
        settleUntil { top() == activity.window.decorView }

        // Profile: the sign-in panel under the dock's menu, the SMS sign-in opening its field, the QR code still whole.
        tap(shown(R.id.tabs_left))
        tap(shown(R.id.sms_btn))
        assertOnScreen(shown(R.id.sms_phone_input))
        assertOnScreen(shown(R.id.qr_code_txt))
        tap(shown("Plans"))
        assertOnScreen(shown { it is PlanCardView })

        // Search: its field.
        tap(shown(R.id.tabs_right))
        tap(shown(R.id.search_field))
        // My video: its sign-in button; the TV module's tab on the second row of tabs, its channels.
        tap(shown(R.id.tabs_bottom))
        assertOnScreen(shown("Sign in"))
        tap(shown("Programs"))
        assertOnScreen(shown("Lormelor News"))
    }
}

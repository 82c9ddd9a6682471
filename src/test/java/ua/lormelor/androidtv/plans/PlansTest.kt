package ua.lormelor.androidtv.plans

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import api.KidsMode
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.backend.BackendStub

/**
 * The plans screen as MainActivity.openPlans opens it (SubscriptionsActivity with "plan_id"),
 * against the backend stand-in: its plans, names and prices from the seed.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PlansTest {
    companion object {
        private lateinit var stub: BackendStub

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            stub = BackendStub.start()
            System.setProperty(BackendStub.PROPERTY, stub.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() {
            stub.stop()
            System.clearProperty(BackendStub.PROPERTY)
        }
    }

    /** Runs the main looper and the background work until the condition holds (at most 30 s). */
    private fun settleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue("condition not reached in 30 s", condition())
    }

    private fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view is TextView && view.isShown) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    /** As a guest: the session token of another test class (same sandbox, same static state) is dropped. */
    private fun open(planId: Int): SubscriptionsActivity =
        KidsMode.setToken(null).let { Robolectric.buildActivity(
            SubscriptionsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SubscriptionsActivity::class.java).putExtra("plan_id", planId)
        ).setup().get() }

    @Test
    fun listsTheStandInsPlans() {
        val activity = open(0)
        // The seed's plans: Free, Premium (special 1790 UAH) and Sport (99 UAH), each on its card.
        settleUntil { texts(activity.window.decorView).containsAll(listOf("Free", "Premium", "Sport")) }
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.any { it.contains("1790 UAH") })
        assertTrue(shown.toString(), shown.any { it.startsWith("99 UAH") })
    }

    /** openPlans(17) and the like: the plan's details open over the list, with its name. */
    @Test
    fun aPlanIdOpensThatPlansDetails() {
        val activity = open(2)
        settleUntil { activity.supportFragmentManager.fragments.any { it is app.subscription.SubscriptionsFragment2 } }
        val details = activity.supportFragmentManager.fragments.filterIsInstance<app.subscription.SubscriptionsFragment2>().first()
        settleUntil { details.view?.let { texts(it).contains("Premium") } == true }
    }
}

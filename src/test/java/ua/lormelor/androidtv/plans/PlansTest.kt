package ua.lormelor.androidtv.plans

import android.content.Intent
import api.KidsMode
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.texts

/**
 * The plans screen as MainActivity.openPlans opens it (SubscriptionsActivity with "plan_id"),
 * against the backend stand-in: its plans, names and prices from the seed.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PlansTest : StandInTest() {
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

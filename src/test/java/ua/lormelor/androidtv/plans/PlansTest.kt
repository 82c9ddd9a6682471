package ua.lormelor.androidtv.plans

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import api.KidsMode
import app.subscription.PlansFragment2
import connection.Resource
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.signIn
import ua.lormelor.androidtv.texts
import ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel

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

    /** Changing Olena's Premium: the screen of the plans it can change to shows over the details. */
    @Test
    fun changingASubscriptionShowsThePlansScreen() {
        signIn(stub, "380501112233", "secret1")
        val activity = Robolectric.buildActivity(SubscriptionsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SubscriptionsActivity::class.java).putExtra("plan_id", 2)).setup().get()
        val model = ViewModelProvider(activity)[SubscriptionsViewModel::class.java]
        settleUntil { (model.subscriptionsState.value as? Resource.Success)?.data?.any { it.planId == 2 } == true }
        activity.showSubscriptionDialog((model.subscriptionsState.value as Resource.Success).data.first { it.planId == 2 })
        settleUntil { activity.supportFragmentManager.fragments.any { it is PlansFragment2 && it.view != null } }
        val plans = activity.supportFragmentManager.fragments.filterIsInstance<PlansFragment2>().first()
        settleUntil { plans.requireView().isShown && texts(plans.requireView()).contains("Choose a plan instead of Premium") }
    }
}

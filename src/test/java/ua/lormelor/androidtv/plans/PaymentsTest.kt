package ua.lormelor.androidtv.plans

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.subscription.SubscriptionPayFragment
import app.subscription.SubscriptionsFragment2
import connection.Resource
import dialogs.CardSelectionFragment
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.modules.vod.clickText
import ua.lormelor.androidtv.modules.vod.closeOpened
import ua.lormelor.androidtv.modules.vod.launch
import ua.lormelor.androidtv.modules.vod.standIn
import ua.lormelor.androidtv.press
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.signIn
import ua.lormelor.androidtv.texts
import ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel

/** The fragment of the type once it shows its view (the newest, for dialogs opened more than once). */
internal inline fun <reified T : Fragment> shown(activity: FragmentActivity): T {
    settleUntil { activity.supportFragmentManager.fragments.any { it is T && it.view != null } }
    return activity.supportFragmentManager.fragments.filterIsInstance<T>().last()
}

/** The texts of the dialog shown last (a plain Dialog, not a fragment). */
internal fun lastDialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) } ?: emptyList()

/**
 * Paying for a plan with a saved card and cancelling a renewal, signed in with the seed's first account,
 * from the plan's details as SubscriptionsActivity opens them (plan_id).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PaymentsTest : StandInTest() {
    @After
    fun close() = closeOpened()

    private fun details(planId: Int): Pair<SubscriptionsActivity, SubscriptionsFragment2> {
        signIn(stub, "380501112233", "secret1")
        val activity = launch(SubscriptionsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SubscriptionsActivity::class.java).putExtra("plan_id", planId))
        val details = shown<SubscriptionsFragment2>(activity)
        settleUntil { texts(details.requireView()).any { it.startsWith("Buy") || it == "Renew" } }
        return activity to details
    }

    /** OK on the details' focused button (Buy or Renew), then the price card of the gateway tab. */
    private fun payFromDetails(planId: Int, tab: String?): CardSelectionFragment {
        val (activity, details) = details(planId)
        settleUntil { details.dialog!!.window!!.decorView.findFocus() != null }
        press(details.dialog!!.window!!.decorView, KeyEvent.KEYCODE_DPAD_CENTER)
        val pay = shown<SubscriptionPayFragment>(activity)
        // The iPay tab's prices replace the card tab's (its 12-month price goes).
        tab?.let { clickText(pay.requireView(), it); settleUntil { !texts(pay.requireView()).contains("12 mo") } }
        clickText(pay.requireView(), "1 mo")
        return shown(activity)
    }

    private fun subscriptions(): String = standIn("GET", "api/user", ua.lormelor.androidtv.modules.vod.signIn("olena@example.com", "secret1"))

    /** Sport by the saved Portmone card: only the Portmone cards are offered, and the plan is bought when the success shows. */
    @Test
    fun aSavedPortmoneCardPaysUntilThePlanIsActive() {
        val cards = payFromDetails(17, null)
        settleUntil { texts(cards.requireView()).contains("card-olena-visa") }
        assertFalse(texts(cards.requireView()).contains("ipay-olena-mc"))
        clickText(cards.requireView(), "card-olena-visa")
        settleUntil { lastDialogTexts().contains("Payment successful") }
        assertTrue(subscriptions().contains("\"plan_id\":17"))
    }

    /** Premium renewed by the saved iPay card: the code sent to the phone confirms it, and the later expiry counts as paid. */
    @Test
    fun aSavedIpayCardPaysWithTheCodeUntilThePlanIsRenewed() {
        val before = Regex("\"expires_at\":\"([^\"]+)\"").find(subscriptions())!!.groupValues[1]
        val cards = payFromDetails(2, "iPay")
        clickText(cards.requireView(), "ipay-olena-mc")
        settleUntil { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.code_input) != null }
        val code = Regex("Your code: (\\d+)").findAll(standIn("GET", "outbox")).last().groupValues[1]
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.code_input).setText(code)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.submit_button).performClick()
        settleUntil { lastDialogTexts().contains("Payment successful") }
        assertFalse(subscriptions().contains(before))
    }

    /** Unsubscribing from Premium's details: my plans (the screen's subscriptions) show it no longer renewing. */
    @Test
    fun cancellingTheRenewalFromThePlansDetailsRefreshesMyPlans() {
        val (activity, details) = details(2)
        settleUntil { texts(details.requireView()).any { it.startsWith("Next payment on") } }
        details.requireView().findViewById<View>(R.id.iv_icon).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_button).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Unsubscribe")
        val model = ViewModelProvider(activity)[SubscriptionsViewModel::class.java]
        settleUntil { (model.subscriptionsState.value as? Resource.Success)?.data?.any { it.planId == 2 && !it.isRecurrent } == true }
        assertTrue(subscriptions().contains("\"is_recurrent\":false"))
    }
}

package ua.lormelor.androidtv.modules.profile.promotions

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.ui.cards.PromoBonusCardView
import app.ui.cards.PromoPriceView
import dialogs.CardSelectionFragment
import dialogs.WebPageFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.cards.CardTabs
import ua.lormelor.androidtv.modules.vod.clickTab
import ua.lormelor.androidtv.modules.vod.clickText
import ua.lormelor.androidtv.modules.vod.closeOpened
import ua.lormelor.androidtv.modules.vod.launch
import ua.lormelor.androidtv.modules.vod.recreate
import ua.lormelor.androidtv.modules.vod.standIn
import ua.lormelor.androidtv.modules.vod.views
import ua.lormelor.androidtv.plans.shown
import ua.lormelor.androidtv.press
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.signIn
import ua.lormelor.androidtv.texts
import ua.lormelor.common.models.promotions.BonusReportTableItem
import ua.lormelor.common.models.promotions.PromoOffer
import ua.lormelor.common.models.promotions.PromoOfferCodeResponse
import ua.lormelor.common.models.promotions.PromoReferral
import ua.lormelor.common.models.promotions.PromoUserOrdersOffer

/**
 * The promotions screen (PromotionsActivity with the extras its openers put), signed in with the seed's first
 * account: a promotion's detail and action, an offer bought and mailed, a bonus plan bought, a referrer
 * program's progress and the bonus report.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class PromotionsTest : StandInTest() {
    @After
    fun close() = closeOpened()

    private fun open(extra: String? = null, id: Int = 0): PromotionsActivity {
        signIn(stub, "380501112233", "secret1")
        val intent = Intent(RuntimeEnvironment.getApplication(), PromotionsActivity::class.java)
        extra?.let { intent.putExtra(it, id) }
        val activity = launch(PromotionsActivity::class.java, intent)
        settleUntil { texts(activity.window.decorView).contains("Other") }
        return activity
    }

    private fun content(activity: PromotionsActivity) =
        activity.supportFragmentManager.findFragmentById(android.R.id.content)!!.childFragmentManager.findFragmentById(R.id.frame_2)

    private fun account(): String = standIn("GET", "api/user", ua.lormelor.androidtv.modules.vod.signIn("olena@example.com", "secret1"))

    /** A promotion's card (promo_id) opens its detail; its action (invite) opens the invite tab. */
    @Test
    fun aPromotionsCardOpensItsDetailAndItsAction() {
        val activity = open("promo_id", 1)
        val detail = shown<PromotionsActionDetailFragment>(activity)
        settleUntil { texts(detail.requireView()).contains("Invite a friend") }
        clickText(detail.requireView(), "Get code")
        settleUntil { content(activity) is PromotionsFragment2 }
    }

    /** The other tab's offer, paid by the saved card: its code is shown, then mailed. */
    @Test
    fun anOfferIsBoughtAndItsCodeMailed() {
        val activity = open()
        clickTab(views<CardTabs>(activity.window.decorView).first { texts(it).contains("Other") })
        clickText(activity.window.decorView, "Coffee for two")
        val detail = shown<PromotionsOfferDetailFragment>(activity)
        settleUntil { texts(detail.requireView()).contains("Coffee for two") }
        detail.requireView().findViewById<View>(R.id.button).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Pay by card")
        clickText(shown<CardSelectionFragment>(activity).requireView(), "card-olena-visa")
        val bought = shown<PromoOfferFragment>(activity)
        settleUntil { texts(bought.requireView()).contains("COFFEE-77") }
        bought.requireView().findViewById<View>(R.id.button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.submit).performClick()
        settleUntil { standIn("GET", "outbox?to=olena@example.com").contains("Coffee for two: COFFEE-77") }
    }

    /** From the tabs, DOWN reaches the Other tab's cards (the tab's content has no tab row of its own), and only the focused card shows its selector. */
    @Test
    fun theOtherTabsCardsAreReachedByKeys() {
        val activity = open()
        // The tabs are built again once the promotions are loaded (with the referrer program's tab).
        settleUntil { views<CardTabs>(activity.window.decorView).any { texts(it).contains("friends-2026") } }
        views<CardTabs>(activity.window.decorView).first { texts(it).contains("Other") }.requestFocus()
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_CENTER)
        settleUntil { views<PromoBonusCardView>(activity.window.decorView).count { it.isLaidOut && it.isShown } == 4 }
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_DOWN)
        val cards = views<PromoBonusCardView>(activity.window.decorView)
        assertEquals(1, cards.count { it.hasFocus() })
        assertEquals(1, cards.count { it.findViewById<View>(R.id.badge_view_2).visibility == View.VISIBLE })
    }

    /** A bonus plan's prices (price_bonus_id): Sport for its bonuses, confirmed with the saved card. */
    @Test
    fun aBonusPlanIsBought() {
        val activity = open("price_bonus_id", 17)
        val prices = shown<PromotionsFragment4>(activity)
        settleUntil { views<PromoPriceView>(prices.requireView()).isNotEmpty() }
        views<PromoPriceView>(prices.requireView()).first().performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Yes")
        clickText(shown<CardSelectionFragment>(activity).requireView(), "card-olena-visa")
        settleUntil { account().contains("\"plan_id\":17") }
    }

    /** The referrer program's tab: one friend (listed) of the program's five, so it is still running. */
    @Test
    fun aReferrerProgramShowsItsProgress() {
        val activity = open()
        settleUntil { views<CardTabs>(activity.window.decorView).any { texts(it).contains("friends-2026") } }
        clickTab(views<CardTabs>(activity.window.decorView).first { texts(it).contains("friends-2026") })
        settleUntil { content(activity)?.view?.let { texts(it).containsAll(listOf("Friends 2026", "Friend 2")) } == true }
        assertFalse(texts(content(activity)!!.requireView()).contains("Completed"))
    }

    /** The balance opens how bonuses are earned; its report button, the report with the history. */
    @Test
    fun theBalanceOpensTheBonusReport() {
        val activity = open()
        val tabs = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!.requireView()
        settleUntil { views<TextView>(tabs).any { it.id == R.id.title && it.hasOnClickListeners() } }
        views<TextView>(tabs).first { it.id == R.id.title && it.hasOnClickListeners() }.performClick()
        val earn = shown<PromotionsDialogFragment2>(activity)
        earn.requireView().findViewById<View>(R.id.report_button).performClick()
        val report = shown<BonusReportFragment>(activity)
        settleUntil { texts(report.requireView()).containsAll(listOf("Received", "150")) }
    }

    /**
     * Made again by the system (a configuration change), the screen (its first tab's row restored) shows its dialogs again
     * with what they showed: the promotion's detail (promo_id), an offer's, and the ones its screens open with what they
     * hold (a bought offer's code, an order, the bonus report's table, the invited friends of a code and of the referrer
     * program, the program's terms).
     */
    @Test
    fun theScreenMadeAgainShowsItsDialogsAgain() {
        val activity = open("promo_id", 1)
        val fragments = activity.supportFragmentManager
        PromotionsOfferDetailFragment(1, false).show(fragments, null)
        PromoOfferFragment(PromoOffer(2, "", "Coffee for two", null, null, 0, 90), PromoOfferCodeResponse(null, "COFFEE-77")).show(fragments, null)
        PromoOrdersOfferDialog(PromoUserOrdersOffer(3, "", "Cinema ticket", null, "CINEMA-5", null)).show(fragments, null)
        BonusReportDialog(listOf(BonusReportTableItem("01/12/2026", "150", "Received"))).show(fragments, null)
        ReferralsDialogFragment(listOf(PromoReferral(2, "01/12/2026", 50, null))).show(fragments, null)
        ReferralsDialogFragment2(listOf(7L)).show(fragments, null)
        val terms = activity.getString(R.string.promo_terms_ref_programs)
        WebPageFragment(terms).show(fragments, null)
        settleUntil { texts(shown<PromotionsActionDetailFragment>(activity).requireView()).contains("Invite a friend") }

        val again = recreate(activity)
        settleUntil { texts(shown<PromotionsActionDetailFragment>(again).requireView()).contains("Invite a friend") }
        settleUntil { texts(shown<PromotionsOfferDetailFragment>(again).requireView()).contains("Cinema ticket") }
        assertTrue(texts(shown<PromoOfferFragment>(again).requireView()).contains("COFFEE-77"))
        assertTrue(texts(shown<PromoOrdersOfferDialog>(again).requireView()).contains("CINEMA-5"))
        assertTrue(texts(shown<BonusReportDialog>(again).requireView()).contains("Received"))
        settleUntil { texts(shown<ReferralsDialogFragment>(again).requireView()).contains("Friend 2") }
        settleUntil { texts(shown<ReferralsDialogFragment2>(again).requireView()).contains("Friend 7") }
        assertEquals(terms, shown<WebPageFragment>(again).requireView().findViewById<WebView>(R.id.web_view).url)
    }
}

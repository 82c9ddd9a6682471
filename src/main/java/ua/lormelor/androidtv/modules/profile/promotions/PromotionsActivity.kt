package ua.lormelor.androidtv.modules.profile.promotions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import connection.LocaleContextWrapper
import connection.Resource
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.plans.SubscriptionsActivity
import ua.lormelor.androidtv.modules.profile.BackPressHandler
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ui.handleDeepLink

/**
 * Hosts PromotionsFragment, the promotion tabs, and opens what its openers ask for: a promotion
 * (promo_id), an offer (offer_id), a bonus plan's details (bonus_id) or prices (price_bonus_id).
 * RESULT_OK tells the caller that the user's balance, plans or channels may have changed.
 */
class PromotionsActivity : HiltPromotionsActivity() {

    private val viewModel: PromotionsViewModel by viewModels()

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, PromotionsFragment())
                .commit()
            val promoId = intent.getIntExtra("promo_id", -1)
            if (promoId >= 0) PromotionsActionDetailFragment(promoId).show(supportFragmentManager, null)
            val offerId = intent.getIntExtra("offer_id", -1)
            if (offerId >= 0) PromotionsOfferDetailFragment(offerId, false).show(supportFragmentManager, null)
            val bonusId = intent.getIntExtra("bonus_id", -1)
            val priceBonusId = intent.getIntExtra("price_bonus_id", -1)
            if (bonusId > 0 || priceBonusId > 0) {
                // The plan is shown once the bonus plans are loaded.
                viewModel.refreshBonuses(true)
                viewModel.getBonusesLiveData().observe(this) { res ->
                    val plan = (res as? Resource.Success)?.data?.plans?.find { it.id == maxOf(bonusId, priceBonusId) }
                    if (plan != null && viewModel.selectedPlan == null) {
                        viewModel.setSelectedPlan(plan)
                        (if (bonusId > 0) PromotionsDialogFragment() else PromotionsFragment4()).show(supportFragmentManager, null)
                    }
                }
            }
        }
    }

    /**
     * The tabs get the back press first; the activity closes only when they let it through.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
        if (fragment !is BackPressHandler || fragment.handleBackPress()) {
            super.onBackPressed()
        }
    }

    /**
     * A promotion's action is an app link in ui.handleDeepLink's words: plans, sign-in, a promotion
     * and the tabs (invite: tab 1; offers and bonus plans: tab 2, "other") open here; play/…, vod/…,
     * collection/… and promocode/… go to MainActivity.
     */
    fun handleAction(action: String) {
        val tabs = supportFragmentManager.findFragmentById(android.R.id.content) as? PromotionsFragment
        val toMain = {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action), this, MainActivity::class.java))
            finish()
        }
        handleDeepLink(
            action,
            playChannelFromSlug = { _, _ -> toMain() },
            openVideoDetail = { _, _ -> toMain() },
            openCollection = { toMain() },
            openPlans = { startActivity(Intent(this, SubscriptionsActivity::class.java).putExtra("plan_id", it)) },
            openAuth = { showLogin() },
            openPromocode = { toMain() },
            openPromotions = { if (it >= 0) PromotionsActionDetailFragment(it).show(supportFragmentManager, null) },
            openOffers = {
                tabs?.selectTabTwo()
                if (it >= 0) PromotionsOfferDetailFragment(it, false).show(supportFragmentManager, null)
            },
            openBonusPlan = { tabs?.selectTabTwo() },
            openInvite = { tabs?.selectTabOne() },
        )
    }

    fun showLogin() {
        startActivity(Intent(this, ProfileLoginActivity::class.java))
    }

    fun navigateBack() {
        finish()
    }

    fun onOfferActivated() {
        setResult(Activity.RESULT_OK)
    }

    fun onPromoCodeApplied() {
        setResult(Activity.RESULT_OK)
    }

    fun reloadUser() {
        setResult(Activity.RESULT_OK)
    }

    fun reloadChannels() {
        setResult(Activity.RESULT_OK)
    }
}

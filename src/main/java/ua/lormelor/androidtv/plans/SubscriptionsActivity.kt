/*
 * Hosts the subscription screen: it puts a profile subscriptions fragment in the container, opens
 * plan, change and payment dialogs over it, and drives Google Play billing. When plans load, the
 * price ids of all ANDROID gateways are collected and the billing wrapper is started once. When
 * the SKU details arrive, their price and currency code are written back onto the plans held by
 * the view model. An order id from the view model launches the purchase of the selected price, and
 * the finished purchase is sent for validation with that id. A successful validation then
 * acknowledges the stored purchase token, while purchase-state updates show or dismiss a splash
 * dialog, refresh the data, or close the activity on failure.
 */
package ua.lormelor.androidtv.plans

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.subscription.PlansFragment2
import app.subscription.SubscriptionPayFragment
import app.subscription.SubscriptionsFragment2
import billing.BillingWrapper
import com.android.billingclient.api.Purchase
import connection.LocaleContextWrapper
import connection.Resource
import dialogs.MessageDialog2
import dialogs.SplashDialog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import ua.lormelor.androidtv.MainFragment
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.BackPressHandler
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity
import ua.lormelor.androidtv.modules.profile.ProfileSubscriptionsFragment
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel
import ua.lormelor.common.models.plans.PaymentGateway
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.plans.Subscription
import connection.Resource as LoadState

class SubscriptionsActivity : PlansBaseActivity() {

    companion object

    /**
     * Assigned only by selectTab and not read anywhere in this class.
     */
    var currentTab: MainFragment.TabItem? = null

    /**
     * Holds the fragment created in onCreate so that refreshProfile can reach it, and is null
     * before onCreate runs.
     */
    private var profileSubscriptionsFragment: ProfileSubscriptionsFragment? = null
    private val subscriptionsViewModel: SubscriptionsViewModel by viewModels()
    private val mainViewModel: MainViewModel by viewModels()

    private var progressDialog: SplashDialog? = null

    /**
     * A non-null value also tells setupBilling that billing has already been started, and
     * onDestroy clears it.
     */
    private var billingClient: BillingWrapper? = null
    /**
     * Set in onPurchased and read when validation succeeds, so a successful validation has to come
     * after a purchase or the acknowledge step fails on the null assertion.
     */
    private var purchase: Purchase? = null
    /**
     * Holds the id taken from orderIdState, which is later passed to validateGoogle together with
     * the purchase.
     */
    private var pendingPlanId: Int = 0

    /**
     * Uses the last fragment in the manager as the top one, and dialog fragments shown through
     * supportFragmentManager count too.
     */
    private val currentFragment: Fragment?
        get() = supportFragmentManager.fragments.lastOrNull()

    /**
     * Continue opens the login activity, and the cancel button has no action attached.
     */
    private fun showLoginDialog() {
        MessageDialog2(this).apply {
            setIcon(R.drawable.ic_add_user_24)
            setPrimaryText(R.string.plans_login_your_account1)
            setSecondaryText(R.string.plans_login_your_account2)
            setPrimaryButton(R.string.action_continue) { openProfileLogin() }
            setSecondaryButton(R.string.action_cancel, null)
        }.show()
    }

    private fun setupBilling(skuList: List<String>) {
        // plansState can report Success more than once, but only the first SKU list starts
        // billing, so any later list is ignored.
        if(billingClient != null) return

        Logger.log("setup billing")

        val listener = object : BillingWrapper.BillingListener {

            override fun onSetupFinished() {
                Logger.log("Billing setupFinished")
            }

            override fun onSkusReady() {
                Logger.log("Billing skusReady")

                // Changes the price objects inside the view model's plans in place. A price whose
                // SKU has no details keeps its old priceGoogle and currencyDisplay.
                for (plan in subscriptionsViewModel.getPlans())
                    for (gateway in plan.paymentGateways)
                        if (gateway.type == PaymentGateway.Type.ANDROID)
                            for (price in gateway.prices) {
                                val skuDetails = billingClient?.getSkuDetails(price.pgPriceId)
                                if(skuDetails != null) {
                                    price.priceGoogle = skuDetails.price
                                    price.currencyDisplay = skuDetails.priceCurrencyCode

                                    Logger.log("sku: ${price.pgPriceId} price gogle: ${price.priceGoogle}")
                                }
                            }
            }

            override fun onPurchased(purchase: Purchase) {
                this@SubscriptionsActivity.purchase = purchase
                // Sends the order id saved from orderIdState, not a plan id from the plan list.
                subscriptionsViewModel.validateGoogle(pendingPlanId, purchase)
            }

            override fun onError(message: String) {
                Logger.log("Billing onError")
                // Posts the error with code 0. postValue lets the listener update the LiveData
                // from any thread.
                subscriptionsViewModel.orderState.postValue(Resource.error(0, message))
            }

            override fun onDismissed() {
                // A dismissal is reported as a Success carrying Dismissed, which keeps it apart
                // from onCancel, which posts loading(false).
                subscriptionsViewModel.orderState.postValue(
                    Resource.success(
                        SubscriptionsViewModel.OrderResult.Dismissed
                    )
                )
            }

            override fun onCancel() {
                subscriptionsViewModel.orderState.postValue(Resource.loading(false))
            }
        }

        // The listener is set before start so that callbacks fired during setup have somewhere to
        // go.
        billingClient = BillingWrapper()
        billingClient!!.setListener(listener)
        billingClient!!.start(this, skuList)
    }

    fun openProfileLogin() {
        startActivity(Intent(this, ProfileLoginActivity::class.java))
    }

    fun showSubscriptionDialog(subscription: Subscription?) {
        // A null subscription opens nothing. Otherwise the plans it can change to are loaded
        // before the dialog gets its id.
        subscription?.let {
            subscriptionsViewModel.loadPlansToChange(it.planId)
            PlansFragment2().apply {
                arguments = Bundle().apply {
                    putInt("subscription_id", it.id)
                }
            }.show(supportFragmentManager, null)
        }
    }

    fun showPlanDialogById(planId: Int) {
        // The plan is selected in the view model before the dialog is shown, and onCreate calls
        // this for the plan_id extra.
        subscriptionsViewModel.setPlan(planId)
        SubscriptionsFragment2().show(supportFragmentManager, null)
    }

    fun showPlanDialog(plan: Plan, subscription: Subscription? = null) {
        subscriptionsViewModel.setPlan(plan.id)
        // The change id is only put in the arguments when a subscription is given, so a plain plan
        // view has no arguments.
        SubscriptionsFragment2().apply {
            subscription?.let {
                arguments = Bundle().apply {
                    putInt("subscription_to_change_id", subscription.id)
                }
            }
        }.show(supportFragmentManager, null)
    }

    fun showPaymentDialog(plan: Plan, subscription: Subscription? = null) {
        // Payment needs a signed-in user, and anyone else gets the login prompt instead.
        if(subscriptionsViewModel.hasUser()) {
            subscriptionsViewModel.setPlan(plan.id)
            SubscriptionPayFragment().apply {
                subscription?.let {
                    arguments = Bundle().apply {
                        putInt("subscription_id", subscription.id)
                    }
                }
            }.show(supportFragmentManager, null)
        } else {
            showLoginDialog()
        }
    }

    fun selectTab(tab: MainFragment.TabItem) {
        currentTab = tab
    }

    fun refreshProfile() {
        profileSubscriptionsFragment?.selectLastTab()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context before super, so resources are resolved with the wrapped locale.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onBackPressed() {
        // A back press handler on top only lets the default handling run when it returns true
        (currentFragment as? BackPressHandler)?.let { f ->
            if(f.handleBackPress())
                super.onBackPressed()
        } ?: super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plans)
        Logger.log("onCreate")

        profileSubscriptionsFragment = ProfileSubscriptionsFragment()
        // The fragment is replaced on every onCreate, including when the activity is recreated.
        supportFragmentManager.beginTransaction().replace(R.id.container, profileSubscriptionsFragment!!).commit()

        // A missing extra gives 0, which opens no dialog. For example, plan_id 5 selects plan 5
        // and shows its dialog.
        val planId = intent
            ?.getIntExtra("plan_id", 0)
            ?: 0
        if(planId > 0) showPlanDialogById(planId)

        lifecycleScope.launch {
            // The branches do not suspend, so collectLatest handles each emitted state in full.
            subscriptionsViewModel.purchaseManager.purchaseStates().collectLatest {
                when {
                    it is LoadState.Success -> {
                        progressDialog?.dismiss()
                        progressDialog = null
                        subscriptionsViewModel.refresh()
                        subscriptionsViewModel.refreshCards()
                    }
                    it is LoadState.Loading -> {
                        // A new splash dialog is made for each Loading state, using the user's UI
                        // settings when there are any.
                        progressDialog = SplashDialog(this@SubscriptionsActivity, mainViewModel.getUserSettings()?.ui)
                        progressDialog!!.show()
                    }
                    it is LoadState.Failure -> {
                        Toast.makeText(this@SubscriptionsActivity, R.string.message_order_failed1, Toast.LENGTH_LONG).show()
                        // Any failure shows a toast and closes the whole activity.
                        this@SubscriptionsActivity.finish()
                    }
                }
            }
        }

        subscriptionsViewModel.plansState.observe(this, Observer { plansState ->
            if (plansState is Resource.Success) {
                val skuList = mutableListOf<String>()
                // Plans with no gateways are skipped. Each ANDROID price adds its pgPriceId, so
                // the list can hold duplicates.
                for (plan in plansState.data)
                    plan.paymentGateways?.let { paymentGateways ->
                        for(pg in paymentGateways)
                            if(pg.type == PaymentGateway.Type.ANDROID)
                                for(price in pg.prices)
                                    skuList.add(price.pgPriceId)
                    }

                setupBilling(skuList)
            }
        })

        subscriptionsViewModel.orderIdState.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.let { orderId ->
                pendingPlanId = orderId
                // The purchase only launches when billing has been set up and a price is selected,
                // and with no selected price nothing happens.
                if (billingClient != null) {
                    subscriptionsViewModel.selectedPrice?.let {
                        billingClient!!.launchPurchase(it.pgPriceId, this)
                    }
                } else {
                    Toast.makeText(this, "Billing Client is null", Toast.LENGTH_SHORT).show()
                }
            }
        })

        subscriptionsViewModel.googleValidationState.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.let { googleValidationResult ->
                if (googleValidationResult is Resource.Success) {
                    // Acknowledges with the token of the purchase saved in onPurchased.
                    billingClient?.acknowledge(purchase!!.purchaseToken)
                }
            }
        })
    }

    override fun onDestroy() {
        // The splash dialog is cancelled and the billing connection ended before super.onDestroy,
        // and clearing the field stops anything here from using the ended client.
        progressDialog?.cancel()
        billingClient?.end()
        billingClient = null
        Logger.log("onDestroy")
        super.onDestroy()
    }
}

/*
 * Runs the purchase screen for one paid video: it hosts TvodPurchaseFragment and drives two
 * payment paths, the store billing flow and a card dialog or external browser page. startPurchase
 * stores the chosen price and method and asks the view model for an order, and the order observer
 * then calls pay(), which branches on the method. A store purchase comes back through
 * handlePurchase, is validated on the server, and is then consumed, while the billing listener's
 * onSuccess, the card path and a return from the browser all call checkPayed. A successful payment
 * result dismisses the open dialogs, posts a HISTORY event and shows a success dialog that
 * finishes the activity. selectedPrice, paymentMethod and orderResponse are shared state that must
 * all be set before pay() can proceed.
 */
package ua.lormelor.androidtv.modules.vod.tvod

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import billing.BillingManager
import com.android.billingclient.api.Purchase
import connection.AppEventBus
import connection.BadgeTextFormatter
import connection.LocaleContextWrapper
import dialogs.ActionDialog
import dialogs.ConfirmDialog2
import dialogs.CountdownDialog
import dialogs.MessageDialog2
import dialogs.PlainDialog
import logging.Logger
import com.google.gson.Gson
import connection.Resource
import com.google.gson.reflect.TypeToken
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.BuyTvodViewModel
import ua.lormelor.common.models.plans.OrderResponse
import ua.lormelor.common.models.vod.Price
import ua.lormelor.common.models.vod.VodPurchase

class BuyTvodActivity : HiltBuyTvodActivity() {

    /**
     * Subclassing TypeToken keeps the generic type, so Gson can read the "purchase" extra into a
     * VodPurchase.
     */
    class VodPurchaseType : TypeToken<VodPurchase>()
    enum class PaymentMethod {
        CARD,
        GOOGLE
    }

    companion object
    private val viewModel by viewModels<BuyTvodViewModel>()

    private var billingManager: BillingManager? = null
    private var loadingDialog: CountdownDialog? = null

    /**
     * Set by startPurchase and read by pay() and showSuccess().
     */
    private var selectedPrice: Price? = null
    private var paymentMethod: PaymentMethod? = null
    /**
     * Filled only when the order request succeeds with non-null content.
     */
    private var orderResponse: OrderResponse? = null

    /**
     * Kept from handlePurchase so the validate observer can consume this purchase's token
     * afterwards.
     */
    private var googlePurchase: Purchase? = null
    private var cardPayment: TvodPayDialog? = null
    private var progressDialog: ConfirmDialog2? = null

    /**
     * Set only when openUrl managed to start the browser, and checked and cleared in onResume.
     */
    private var returnedFromBrowser: Boolean = false
    var videoTitle: String = ""
    private var videoType: String = "vod"

    private lateinit var vodPurchase: VodPurchase
    /**
     * Stays 0 when the intent has no "video_id" extra.
     */
    private var videoId: Long = 0

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_tvod)

        videoId = intent.getLongExtra("video_id", 0)
        videoTitle = intent.getStringExtra("video_title").orEmpty()
        videoType = intent.getStringExtra("video_type") ?: "vod"
        val vodPurchaseJson = intent.getStringExtra("purchase") ?: ""
        vodPurchase = Gson().fromJson<VodPurchase>(vodPurchaseJson, VodPurchaseType().type)

        val downloadable = intent.getBooleanExtra("downloadable", false)

        val fragment = TvodPurchaseFragment.newInstance(videoTitle, vodPurchase, downloadable)
        // replace() leaves only this fragment in the container, even if an earlier one was added.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()

        // The SKU query starts here, so store prices can be filled in before the user picks an
        // option.
        setupBilling()

        // One non-cancelable dialog is shared by the order and validate observers and blocks input
        // while either request loads.
        val dialog = PlainDialog(this)
        dialog.setCancelable(false)
        viewModel.orderLiveData.observe(this) {
            when (it) {
                is Resource.Success -> {
                    dialog.dismiss()
                    // When the content is null, the dialog is closed and nothing further happens:
                    // no order is stored and pay() is not called.
                    it.data.getContent()?.let { it ->
                        orderResponse = it
                        pay()
                    }
                    // Also closes the countdown dialog that onResume shows after a return from the
                    // browser.
                    loadingDialog?.dismiss()
                }
                is Resource.Loading -> {
                    dialog.show()
                }
                is Resource.Failure -> {
                    dialog.dismiss()
                    showError(it.error.message)
                    loadingDialog?.dismiss()
                }
            }
        }

        viewModel.paymentLiveData.observe(this) {
            Logger.log("payedState $it")
            when (it) {
                is Resource.Success -> {
                    cardPayment?.dismiss()
                    progressDialog?.dismiss()
                    // Notifies AppEventBus subscribers of a HISTORY event before the success
                    // dialog appears.
                    AppEventBus.postEventType(AppEventBus.AppEventType.HISTORY)
                    showSuccess()
                }
                is Resource.Loading -> {
                }
                is Resource.Failure -> {
                    // A failure with an empty message is ignored without any dialog.
                    if (it.error.message.isNotEmpty()) {
                        showError(it.error.message)
                    }
                }
            }
        }

        viewModel.validateLiveData.observe(this) {
            when (it) {
                is Resource.Success -> {
                    dialog.dismiss()
                    // googlePurchase was set in handlePurchase before validate was called, so it
                    // is present here.
                    billingManager?.consume(googlePurchase!!.purchaseToken)
                }
                is Resource.Loading -> {
                    dialog.show()
                }
                is Resource.Failure -> {
                    dialog.dismiss()
                    // The purchase is consumed even when validation fails, with an empty token if
                    // no purchase is held.
                    billingManager?.consume(googlePurchase?.purchaseToken ?: "")
                    showError(it.error.message)
                }
            }
        }
    }

    private fun setupBilling() {
        // Prevents a second BillingManager and listener from being created.
        if (billingManager != null) return

        val issListener = object : BillingManager.Listener {
            override fun onSetupFinished() {
                Logger.log("Billing setupFinished")
            }

            override fun onSkusReady() {
                Logger.log("skusReady")
                // For each price whose SKU has store details, it copies the store price text and
                // currency code into the Price. A missing sku is queried as "".
                vodPurchase.googlePlay?.prices?.let { prices ->
                    for (price in prices) {
                        val skuDetail = billingManager?.querySkuDetails(price.sku ?: "")
                        if (skuDetail != null) {
                            Logger.log("skuDetail " + BadgeTextFormatter.format(skuDetail))
                            price.googlePrice = skuDetail.price
                            price.currency = skuDetail.priceCurrencyCode
                            Logger.log("price: " + price.title + "; googlePrice " + price.priceGoogle)
                        }
                    }
                }
            }

            override fun onCancel() {
            }

            override fun onError(errorMessage: String) {
                showError("GOOGLE: $errorMessage")
                Logger.log("Billing onError")
            }

            override fun onSuccess() {
                // The billing listener's success leads to the same paid-status check that the
                // other paths use.
                viewModel.checkPayed(videoId, videoType)
            }

            override fun handlePurchase(purchase: Purchase) {
                googlePurchase = purchase
                // This depends on orderResponse, which pay() requires before it can launch the
                // store purchase.
                viewModel.validate(orderResponse!!.orderId, purchase)
                Logger.log("Billing handlePurchase $purchase")
            }
        }

        billingManager = BillingManager()
        billingManager!!.setListener(issListener)
        // Only non-null SKUs are queried, and the list is empty when the purchase has no
        // googlePlay prices.
        billingManager!!.querySkus(this@BuyTvodActivity, vodPurchase.googlePlay?.prices?.map { it.sku }?.filterNotNull() ?: emptyList())
    }

    private fun pay() {
        // && binds tighter than ||, so a missing sku blocks only GOOGLE. For example, CARD with
        // sku null passes, but GOOGLE with sku null shows the toast.
        if (orderResponse == null || paymentMethod == null || paymentMethod == PaymentMethod.GOOGLE && selectedPrice?.sku == null) {
            Toast.makeText(this@BuyTvodActivity, "NULL", Toast.LENGTH_SHORT).show()
            return
        }

        when (paymentMethod!!) {
            PaymentMethod.GOOGLE -> {
                billingManager?.launchPurchase(selectedPrice!!.sku!!, this@BuyTvodActivity)
            }
            PaymentMethod.CARD -> {
                // The paid check is requested at the same moment the card dialog opens, using the
                // order ids of the selected price.
                viewModel.checkPayed(videoId, videoType)
                cardPayment = TvodPayDialog (selectedPrice!!.order.movieId, selectedPrice!!.order.priceId, onDismissed = {
                    // Do nothing
                })
                cardPayment!!.show(supportFragmentManager, null)

            }
        }
    }

    private fun showError(error: String) {
        ActionDialog(this)
                .setTitleRes(R.string.label_failure)
                .setMessage(error)
                .addButtonRes(R.string.label_ok)
                .show()
    }

    private fun showSuccess() {
        // A local copy lets the null check smart-cast.
        val price = selectedPrice
        if (price == null) {
            Toast.makeText(this@BuyTvodActivity, R.string.error_purchase_processing, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val title: String
        val message: String
        // Only prices of type "tvod" count as rentals and put the price period into the message.
        // Every other type gets the purchase text.
        if (price.type == "tvod") {
            title = getString(R.string.tvod_rent_success_title)
            message = String.format(getString(R.string.tvod_rent_success_message), selectedPrice!!.period)
        } else {
            title = getString(R.string.tvod_purchased_success_title)
            message = getString(R.string.tvod_purchased_success_message)
        }
        ActionDialog(this@BuyTvodActivity)
                .setTitle(title)
                .setMessage(message)
                .addButtonRes(R.string.label_ok)
                .display()
                .setOnDismissListener {
                    // The activity closes only after the user dismisses the success dialog.
                    finish()
                }
    }

    override fun onDestroy() {
        billingManager?.release()
        // Clears the view model's attempt state when the screen is destroyed.
        viewModel.resetAttempts()
        super.onDestroy()
    }

    fun startPurchase(paymentMethod: PaymentMethod, price: Price) {
        // A null canBuy counts as buyable, and only an explicit false shows the toast.
        if (price.canBuy != null && !price.canBuy!!) {
            android.widget.Toast.makeText(
                this,
                "Ви вже придбали!",
                android.widget.Toast.LENGTH_SHORT
            ).show()
        } else {
            this.selectedPrice = price
            this.paymentMethod = paymentMethod

            // The result arrives in orderLiveData, whose success branch calls pay().
            viewModel.getOrder(price.order.movieId, price.order.priceId)
        }
    }

    fun openUrl(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
            // Set after startActivity, so it is never left true when no browser could be started.
            returnedFromBrowser = true

        } catch (ignored: Exception) {
            // Reached when startActivity throws, for example when no app can open the URL.
            val dialog = MessageDialog2(this)
            dialog.setIcon(R.drawable.ic_dialog_error)
            dialog.setPrimaryText(R.string.no_web_view_message)
            dialog.setSecondaryButton(R.string.label_ok)
            dialog.show()
            returnedFromBrowser = false
        }
    }

    override fun onResume() {
        super.onResume()

        // Back from the external payment page: check whether the video is paid now
        if (returnedFromBrowser) {
            returnedFromBrowser = false

            // The dialog is kept in loadingDialog so that the order observer can dismiss it later.
            val dialog = CountdownDialog(this, true)
            dialog.setCancelable(false)
            loadingDialog = dialog
            dialog.show()

            viewModel.checkPayed(videoId, videoType)
        }
    }
}

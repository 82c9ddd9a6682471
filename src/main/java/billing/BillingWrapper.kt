package billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import logging.Logger

/**
 * Google Play subscriptions for the plans screen: the store's details of the plans' products, the
 * purchase flow, and the acknowledgement once the server has accepted a purchase.
 */
class BillingWrapper : PurchasesUpdatedListener {

    interface BillingListener {
        fun onSetupFinished()
        fun onSkusReady()
        fun onPurchased(purchase: Purchase)
        fun onError(message: String)
        fun onDismissed()
        fun onCancel()
    }

    private var listener: BillingListener? = null
    private var client: BillingClient? = null
    private val skuDetails = mutableMapOf<String, SkuDetails>()

    fun setListener(listener: BillingListener) {
        this.listener = listener
    }

    fun start(context: Context, skuList: List<String>) {
        val billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
        client = billingClient
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    listener?.onError(billingResult.debugMessage)
                    return
                }
                listener?.onSetupFinished()
                val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build()
                billingClient.querySkuDetailsAsync(params) { result, details ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        details?.forEach { skuDetails[it.sku] = it }
                        listener?.onSkusReady()
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                Logger.log("billing disconnected")
            }
        })
    }

    fun getSkuDetails(sku: String): SkuDetails? = skuDetails[sku]

    fun launchPurchase(sku: String, activity: Activity) {
        // A product the store did not describe cannot be bought.
        val details = skuDetails[sku]
        if (details == null) {
            listener?.onError("$sku: not available")
            return
        }
        val result = client?.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build()) ?: return
        if (result.responseCode != BillingClient.BillingResponseCode.OK) listener?.onError(result.debugMessage)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> purchases?.forEach { listener?.onPurchased(it) }
            BillingClient.BillingResponseCode.USER_CANCELED -> listener?.onCancel()
            else -> listener?.onError(billingResult.debugMessage)
        }
    }

    fun acknowledge(purchaseToken: String) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        client?.acknowledgePurchase(params) { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) listener?.onDismissed()
            else listener?.onError(result.debugMessage)
        }
    }

    fun end() {
        client?.endConnection()
        client = null
    }
}

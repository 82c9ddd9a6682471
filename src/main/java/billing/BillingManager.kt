/*
 * querySkus must run first: it builds the billing client, connects, and fills the skuDetails map
 * that launchPurchase and querySkuDetails read. Store events reach the caller only through the
 * single listener, which setListener replaces; while it is null, events are dropped. consume and
 * acknowledge both report to onSuccess or onError. After release, purchase, consume and
 * acknowledge calls do nothing until querySkus runs again.
 */
package billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import logging.Logger

/**
 * Google Play purchases: the store's details of the products' prices, the purchase flow, and, once
 * the server has accepted a purchase, its consumption (a video's one-time purchase) or its
 * acknowledgement (a plan's subscription, skuType SUBS, through BillingWrapper).
 */
class BillingManager(private val skuType: String = BillingClient.SkuType.INAPP) : PurchasesUpdatedListener {

    /**
     * One listener serves setup, product loading and purchase events; handlePurchase is called
     * once for each purchase in a successful update.
     */
    interface Listener {
        fun onSetupFinished()
        fun onSkusReady()
        fun onCancel()
        fun onError(errorMessage: String)
        fun onSuccess()
        fun handlePurchase(purchase: Purchase)
    }

    private var listener: Listener? = null
    private var client: BillingClient? = null
    /**
     * Keyed by sku and never cleared, so details from an earlier query stay after release, and
     * later queries add or replace entries.
     */
    private val skuDetails = mutableMapOf<String, SkuDetails>()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun querySkus(context: Context, skus: List<String>) {
        // This manager is the client's purchases listener, so purchase results arrive in
        // onPurchasesUpdated.
        val billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
        client = billingClient
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    listener?.onError(billingResult.debugMessage)
                    return
                }
                listener?.onSetupFinished()
                // Products are queried only after a successful setup, with the type given to the
                // constructor.
                val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build()
                // A failed details query calls no listener method, so the caller hears neither
                // onSkusReady nor onError.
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

    /**
     * Null until the store has described that sku.
     */
    fun querySkuDetails(sku: String): SkuDetails? = skuDetails[sku]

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
            // A null purchases list on OK produces no callback.
            BillingClient.BillingResponseCode.OK -> purchases?.forEach { listener?.handlePurchase(it) }
            BillingClient.BillingResponseCode.USER_CANCELED -> listener?.onCancel()
            else -> listener?.onError(billingResult.debugMessage)
        }
    }

    fun consume(purchaseToken: String) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        // The answer comes through the client's callback, and only its response code is checked.
        client?.consumeAsync(params) { result, _ ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) listener?.onSuccess()
            else listener?.onError(result.debugMessage)
        }
    }

    fun acknowledge(purchaseToken: String) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        client?.acknowledgePurchase(params) { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) listener?.onSuccess()
            else listener?.onError(result.debugMessage)
        }
    }

    fun release() {
        client?.endConnection()
        client = null
    }
}

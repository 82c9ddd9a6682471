/*
 * Each method hands its call to one BillingManager built for subscription products, and
 * setListener adapts that manager's callbacks to BillingListener. A manager event fired before
 * setListener has no BillingListener to reach, because the adapter is registered only there.
 */
package billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

/**
 * Google Play subscriptions for the plans screen: BillingManager on the store's subscription
 * products, under the names the plans screen calls; a purchase is acknowledged once the server has
 * accepted it.
 */
class BillingWrapper {

    interface BillingListener {
        fun onSetupFinished()
        fun onSkusReady()
        fun onPurchased(purchase: Purchase)
        fun onError(message: String)
        fun onDismissed()
        fun onCancel()
    }

    private val manager = BillingManager(BillingClient.SkuType.SUBS)

    /**
     * Each call registers a fresh adapter that replaces the manager's earlier one. The manager's
     * onSuccess arrives as onDismissed, and handlePurchase arrives as onPurchased.
     */
    fun setListener(listener: BillingListener) = manager.setListener(object : BillingManager.Listener {
        override fun onSetupFinished() = listener.onSetupFinished()
        override fun onSkusReady() = listener.onSkusReady()
        override fun onCancel() = listener.onCancel()
        override fun onError(errorMessage: String) = listener.onError(errorMessage)
        override fun onSuccess() = listener.onDismissed()
        override fun handlePurchase(purchase: Purchase) = listener.onPurchased(purchase)
    })

    fun start(context: Context, skuList: List<String>) = manager.querySkus(context, skuList)

    /**
     * This is nullable: the manager may hold no details for this sku.
     */
    fun getSkuDetails(sku: String): SkuDetails? = manager.querySkuDetails(sku)

    fun launchPurchase(sku: String, activity: Activity) = manager.launchPurchase(sku, activity)

    /**
     * The argument is the purchase's token, not its sku.
     */
    fun acknowledge(purchaseToken: String) = manager.acknowledge(purchaseToken)

    /**
     * After this, the wrapper still holds the released manager.
     */
    fun end() = manager.release()
}

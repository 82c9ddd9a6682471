package billing

import android.app.Activity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

/**
 * The app's Google Play purchase flow for one-time products. Google Play Billing is not present
 * here, so the store knows no product: set-up finishes with no SKU details, and a launched purchase
 * comes back cancelled (nothing is paid).
 */
class BillingManager {

    interface Listener {
        fun onSetupFinished()
        fun onSkusReady()
        fun onCancel()
        fun onError(errorMessage: String)
        fun onSuccess()
        fun handlePurchase(purchase: Purchase)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun querySkus(activity: Activity, skus: List<String>) {
        listener?.onSetupFinished()
        listener?.onSkusReady()
    }

    fun querySkuDetails(sku: String): SkuDetails? = null

    fun launchPurchase(sku: String, activity: Activity) {
        listener?.onCancel()
    }

    fun consume(purchaseToken: String) {}

    fun release() {
        listener = null
    }
}

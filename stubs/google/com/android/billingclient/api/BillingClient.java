// Stand-in for the Play Billing client (not reachable here): it connects at once, the store knows no product (every
// product query answers an empty list), so no purchase flow starts and nothing is ever bought; acknowledging or
// consuming finds nothing owned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Calls the listener before returning, on the caller's thread; Play Billing answers later, on
     * the main thread.
     */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), Collections.emptyList());
    }

    /**
     * Returns ITEM_UNAVAILABLE without showing any purchase screen, whatever the params hold.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned"));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned"),
                params.getPurchaseToken());
    }
}

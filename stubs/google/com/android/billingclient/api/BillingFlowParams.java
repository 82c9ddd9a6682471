// Stand-in for Play Billing's purchase flow parameters (not reachable here).
package com.android.billingclient.api;

public final class BillingFlowParams {
    public static final class Builder {
        Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}

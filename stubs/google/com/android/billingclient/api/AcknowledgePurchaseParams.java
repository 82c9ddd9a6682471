// Stand-in for Play Billing's acknowledgement parameters (not reachable here): the purchase token.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    public static final class Builder {
        private String purchaseToken;

        Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds even with no token set, unlike Play Billing, which throws
         * IllegalArgumentException.
         */
        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }

    private final String purchaseToken;

    AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}

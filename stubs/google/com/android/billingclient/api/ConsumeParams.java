// Stand-in for Play Billing's consumption parameters (not reachable here): the purchase token.
package com.android.billingclient.api;

public final class ConsumeParams {
    public static final class Builder {
        private String purchaseToken;

        Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds with a null token, where Play Billing throws IllegalArgumentException.
         */
        public ConsumeParams build() {
            return new ConsumeParams(purchaseToken);
        }
    }

    private final String purchaseToken;

    ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}

// Stand-in for Play Billing's product query parameters (not reachable here).
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    public static final class Builder {
        Builder() {
        }

        /**
         * Drops the list; Play Billing sends it with queries.
         */
        public Builder setSkusList(List<String> skusList) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }

    SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}

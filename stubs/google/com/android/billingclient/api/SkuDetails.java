// Stand-in for Play Billing product details (not reachable here): none is ever made, as the store knows no product
// here.
package com.android.billingclient.api;

public abstract class SkuDetails {
    public abstract String getSku();

    public abstract String getPrice();

    public abstract String getPriceCurrencyCode();
}

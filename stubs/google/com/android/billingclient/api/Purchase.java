// Stand-in for a Play Billing purchase (not reachable here): none is ever made, as no purchase succeeds here.
package com.android.billingclient.api;

public abstract class Purchase {
    public abstract String getPurchaseToken();
}

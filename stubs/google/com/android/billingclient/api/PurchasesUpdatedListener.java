// Stand-in for Play Billing's purchase listener (not reachable here): the stand-in client never calls it, as nothing
// is bought here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

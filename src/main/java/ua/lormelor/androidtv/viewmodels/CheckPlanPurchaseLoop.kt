/*
 * Waits for a plan purchase to reach the user's account by comparing a cached subscription
 * snapshot with freshly fetched ones, using the view model's shared cancelled flag as the loop
 * condition.
 */
package ua.lormelor.androidtv.viewmodels

import data.Event
import connection.Resource
import kotlinx.coroutines.delay

private class CheckPlanPurchaseLoop(private val model: PromotionsViewModel) {

    // Polls the user every 10 seconds until a new or extended subscription shows up.
    suspend fun loop() {
        // Set before polling; within this loop only a detected change clears it.
        model.cancelled.set(true)

        // The baseline is taken once, and every poll compares against it.
        val subscriptions = model.userRepo.getCachedUser()?.subscriptions ?: emptyList()

        delay(10_000)
        var user = model.userRepo.getUser().getOrNull()

        while (true) {
            val newSubscriptions = user?.subscriptions ?: emptyList()

            // For example, 2 cached and 3 fetched subscriptions counts as a purchase.
            if (newSubscriptions.size > subscriptions.size) {
                model.cancelled.set(false)
                model.buyPlanLiveData.postValue(Event(Resource.success(Unit)))
            } else if (subscriptions.isNotEmpty() && subscriptions.size == newSubscriptions.size) {

                // With equal counts, a different plan id or a later expiry at the same index
                // counts as a purchase, and each such index posts success.
                subscriptions.forEachIndexed { index, subscription ->
                    val planId = newSubscriptions[index].planId

                    if (planId != subscription.planId || newSubscriptions[index].expiresAt.after(subscription.expiresAt)) {
                        model.cancelled.set(false)
                        model.buyPlanLiveData.postValue(Event(Resource.success(Unit)))
                    }

                }
            }

            if (model.cancelled.get() == true) {
                delay(10_000)
                user = model.userRepo.getUser().getOrNull()
            } else {
                break
            }
        }

    }
}

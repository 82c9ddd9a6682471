/*
 * Cancels one subscription, then reloads and posts the subscription list, and finally refreshes
 * the model on the main dispatcher.
 */
package ua.lormelor.androidtv.viewmodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ua.lormelor.common.models.plans.Subscription

class DisableSubscriptionCoroutine(
    private val mModel: SubscriptionsViewModel,
    private val mSubscription: Subscription
) {
    suspend fun execute() {
        mModel.cancelSubscriptionRequest(mSubscription)
        // postValue lets this run off the main thread, while refresh needs the explicit switch to
        // Main below.
        mModel.subscriptionsState.postValue(mModel.loadSubscriptions(false))

        withContext(Dispatchers.Main) {
            mModel.refresh()
        }
    }
}

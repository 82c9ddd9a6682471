/*
 * Reloads subscriptions and posts the result to the model's subscription state.
 */
package ua.lormelor.androidtv.viewmodels

class DisableUserSubscriptionCoroutine(private val mModel: SubscriptionsViewModel) {
    suspend fun execute() {
        mModel.subscriptionsState.postValue(mModel.loadSubscriptions(false))
    }
}

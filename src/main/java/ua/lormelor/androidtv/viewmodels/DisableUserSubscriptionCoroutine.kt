package ua.lormelor.androidtv.viewmodels

class DisableUserSubscriptionCoroutine(private val mModel: SubscriptionsViewModel) {
    suspend fun execute() {
        // postValue lets this publish from a background thread, unlike setValue.
        mModel.subscriptionsLiveData.postValue(mModel.loadSubscriptionsFor(false))
    }
}

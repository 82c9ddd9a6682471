/*
 * Runs the purchase flow for one paid video: it fetches an order, validates a Play Billing
 * purchase, then polls until the server reports the video as available. Each public method sets
 * its LiveData to loading, runs the repository call on Dispatchers.IO inside viewModelScope, and
 * posts success or error back. Polling uses the attempts counter. checkPayed sets it to zero, and
 * resetAttempts pushes it past the limit so a pending poll ends quietly.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repo.PlansRepository
import app.repo.UserRepo
import app.repo.VideoRepository
import app.repo.VodRepository
import data.Event
import logging.Logger
import connection.Resource
import data.Result
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.lormelor.common.models.PaymentCard
import ua.lormelor.common.models.plans.OrderResponse

class BuyTvodViewModel(
        private val plansRepo: PlansRepository,
        private val userRepo: UserRepo,
        private val vodRepo: VodRepository,
        private val videoRepo: VideoRepository
) : ViewModel() {

    private val cardsLiveData by lazy { MutableLiveData<Resource<List<PaymentCard>>>() }
    val orderLiveData by lazy { MutableLiveData<Resource<Event<OrderResponse>>>() }
    val paymentLiveData by lazy { MutableLiveData<Resource<Event<Unit>>>() }
    val validateLiveData by lazy { MutableLiveData<Resource<Unit>>() }

    /**
     * Shared by checkPayed, checkVideo and resetAttempts. At 5000 ms per poll, 100 attempts limit
     * the wait to about 500 seconds plus request time.
     */
    private var attempts = 0
    private val maxAttempts = 100

    // Pushes the counter past the limit so that polling stops
    fun resetAttempts() {
        // With maxAttempts at 100 this sets 101, so the next checkVideo returns after its delay
        // without posting any result.
        attempts = maxAttempts + 1
    }

    // Polls the video until it becomes available or the attempts run out
    private suspend fun checkVideo(id: Long, type: String) {
        // The delay also comes before the first request, so the first check starts about five
        // seconds after checkPayed.
        delay(5000)
        attempts++
        if (attempts > maxAttempts) return

        val result = withContext(Dispatchers.IO) { videoRepo.getVideo(id, type) }
        when (result) {
            is Result.Success -> {
                Logger.log("check Success: available ${result.data.available}")
                when (result.data.available) {
                    true -> {
                        vodRepo.purchaseVideo(result.data)
                        videoRepo.save(result.data)
                        paymentLiveData.postValue(Resource.success(Event(Unit)))
                    }
                    else -> {
                        if (attempts <= maxAttempts) checkVideo(id, type)
                        else paymentLiveData.postValue(Resource.error(""))
                    }
                }
            }
            is Result.Failure -> {
                Logger.log("check Error")
                // A single failed request ends polling with an error, and no retry is made.
                paymentLiveData.postValue(Resource.error(result.exception))
            }
        }
    }

    fun checkPayed(id: Long, type: String) {
        Logger.log("checkPayed")
        // Setting value directly requires the main thread. Results come back later through
        // postValue from the coroutine.
        paymentLiveData.value = Resource.loading(true)
        attempts = 0
        viewModelScope.launch { checkVideo(id, type) }
    }

    fun validate(videoId: Int, purchase: Purchase) {
        validateLiveData.value = Resource.loading(true)
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { vodRepo.validatePurchase(videoId, purchase) }
            when (result) {
                is Result.Success -> {
                    validateLiveData.postValue(Resource.success(Unit))
                }
                is Result.Failure -> {
                    validateLiveData.postValue(Resource.error(result.exception))
                }
            }
        }
    }

    fun getOrder(id: Long, packageId: Int) {
        orderLiveData.value = Resource.loading(true)

        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { vodRepo.fetchOrder(id, packageId) }

            when (result) {
                is Result.Success -> {
                    orderLiveData.postValue(Resource.success(Event(result.data)))
                }
                is Result.Failure -> orderLiveData.postValue(Resource.error(result.exception))
            }
        }
    }
}

/*
 * Loads promotions, bonuses, referrals, payment cards, offers and orders from PromoRepo and hands
 * them to the UI, either as LiveData state or as cold Flows. Each LiveData loader follows the same
 * path: it sets Loading on the main thread, launches in viewModelScope, runs the repository call
 * on Dispatchers.IO, then posts Success or Failure. One-shot actions (buying an offer or plan,
 * sending an offer, fetching an order) wrap each state in Event. The Flow methods fetch again on
 * every collection. Buying a plan takes two steps: buyPlan, then checkPlanPurchaised, which
 * re-reads the user on a replaceable Job before reporting success.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repo.AppRepository
import app.repo.ChannelsRepository
import app.repo.PromoRepo
import app.repo.UserRepo
import data.Event
import connection.Resource
import data.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import ua.lormelor.common.models.PaymentCard
import ua.lormelor.common.models.promotions.BonusReport
import ua.lormelor.common.models.promotions.PromoBonusAction
import ua.lormelor.common.models.promotions.PromoBonusPlan
import ua.lormelor.common.models.promotions.PromoBonuses
import ua.lormelor.common.models.promotions.PromoOffer
import ua.lormelor.common.models.promotions.PromoOfferCodeResponse
import ua.lormelor.common.models.promotions.PromoReferral
import ua.lormelor.common.models.promotions.PromoUserOrdersOffer
import ua.lormelor.common.models.promotions.PromoUserReferrerProgram
import ua.lormelor.common.models.promotions.Promotion

class PromotionsViewModel(
    val promotionsRepo: PromoRepo,
    val appRepo: AppRepository,
    private val channelsRepo: ChannelsRepository,
    val userRepo: UserRepo

) : ViewModel() {
    /**
     * Only cancelRequests writes this flag, setting it to false.
     */
    val cancelled = AtomicBoolean(false)
    /**
     * Each state is created on first access, and the public getters return this same mutable
     * object, so observers and writers share one instance.
     */
    private val promotionsState by lazy { MutableLiveData<Resource<List<Promotion>>>() }
    private val bonusesState by lazy { MutableLiveData<Resource<PromoBonuses>>() }
    private val bonusActionsState by lazy { MutableLiveData<Resource<List<PromoBonusAction>>>() }
    private val referralsState by lazy { MutableLiveData<Resource<List<PromoReferral>>>() }
    private val referrerCodeState by lazy { MutableLiveData<Resource<String>>() }
    private val planChangeState by lazy { MutableLiveData<Event<Resource<Unit>>>() }
    private val cardsState by lazy { MutableLiveData<Resource<List<PaymentCard>>>() }
    private val ordersState by lazy { MutableLiveData<Event<Resource<Int>>>() }
    private val buyPlanState by lazy { MutableLiveData<Event<Resource<Unit>>>() }
    private val offerCodeState by lazy { MutableLiveData<Event<Resource<PromoOfferCodeResponse>>>() }
    private val sendOfferState by lazy { MutableLiveData<Event<Resource<Unit>>>() }
    /**
     * Only setSelectedPlan changes this value. buyPlan takes its own planId and does not read it.
     */
    var selectedPlan: PromoBonusPlan? = null
        private set
    /**
     * checkPlanPurchaised replaces this Job on every call, because a cancelled Job cannot run new
     * work. cancelRequests cancels the current Job without replacing it.
     */
    private var job = Job()
    fun getPromotionsLiveData() = promotionsState

    val offerCodeLiveData get() = offerCodeState
    val buyPlanLiveData get() = buyPlanState

    val referrerCodeLiveData get() = referrerCodeState

    val referralsLiveData get() = referralsState

    /**
     * The repository is called on the caller's thread, with no dispatcher switch.
     */
    fun getBonusReport(): BonusReport = promotionsRepo.getBonusReport()

    val sendOfferLiveData get() = sendOfferState

    fun getUserOrders(): List<PromoUserOrdersOffer> = promotionsRepo.getUserOrdersOffers()

    fun getChannelsRepo() = channelsRepo

    /**
     * Each collection emits Loading and then exactly one Success or Failure. withContext moves
     * only the repository call to IO, so emit still runs in the collector's context, as Flow
     * requires.
     */
    suspend fun getUserReferrals(userId: Int): Flow<Resource<List<Long>>> = flow {
        emit(Resource.loading(true))
        when (val result = withContext(Dispatchers.IO) {
            promotionsRepo.getUserReferrals(userId)
        }) {
            is Result.Success -> {
                emit(Resource.success(result.data))
            }

            is Result.Failure -> {
                emit(Resource.failure(result.error))
            }
        }
    }

    fun refrehsReffererCode() {
        // Once a code is held as Success, it is never fetched again. A null or Failure value
        // allows a retry. A call made while Loading returns at once.
        if (referrerCodeState.value is Resource.Success || referrerCodeState.value is Resource.Loading) return
        // setValue runs synchronously, so a second call on the main thread already sees Loading
        // and returns at the guard. postValue here would leave a window in which two requests
        // start.
        referrerCodeState.value = Resource.loading(true)
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) {
                promotionsRepo.getReffererCode()
            }) {
                is Result.Success -> referrerCodeState.postValue(Resource.success(result.data))
                is Result.Failure -> referrerCodeState.postValue(Resource.failure(result.error))
            }
        }
    }

    fun refreshBonusActions() {
        // Same guard as refrehsReffererCode: fetch once, and retry only after a Failure.
        if (bonusActionsState.value is Resource.Success || bonusActionsState.value is Resource.Loading) return
        bonusActionsState.value = Resource.loading(true)
        viewModelScope.launch {
            when (val result =
                withContext(Dispatchers.IO) { promotionsRepo.getBonusActions() }) {
                is Result.Success -> bonusActionsState.postValue(Resource.success(result.data))
                is Result.Failure -> bonusActionsState.postValue(Resource.failure(result.error))
            }
        }
    }

    fun refreshBonuses(ifEmpty: Boolean) {
        // With ifEmpty true, a held Success skips the fetch. With ifEmpty false, a new fetch runs
        // over a held Success. A fetch is never started while one is Loading.
        if ((bonusesState.value is Resource.Success && ifEmpty) || bonusesState.value is Resource.Loading) return
        bonusesState.value = Resource.loading(true)
        viewModelScope.launch {
            when (val result =
                withContext(Dispatchers.IO) { promotionsRepo.getPromoBonuses() }) {
                is Result.Success -> bonusesState.postValue(Resource.success(result.data))
                is Result.Failure -> bonusesState.postValue(Resource.failure(result.error))
            }
        }
    }

    fun refreshCards() {
        // There is no guard, so every call refetches. Two quick calls start two requests, and
        // whichever finishes last sets the final value.
        cardsState.value = Resource.loading(true)
        viewModelScope.launch {
            when (val result =
                withContext(Dispatchers.IO) { promotionsRepo.getPaymentCards() }) {
                is Result.Success -> cardsState.postValue(Resource.success(result.data))
                is Result.Failure -> cardsState.postValue(Resource.failure(result.error))
            }
        }
    }

    fun refreshPromotions(localeChanged: Boolean) {
        // Only Loading blocks a call, so a held Success can still be replaced. For example, a call
        // with localeChanged true reloads even after a successful load.
        if (promotionsState.value?.isLoading == true) return
        promotionsState.value = Resource.loading(true)
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) {
                promotionsRepo.getPromotions(localeChanged)
            }) {
                is Result.Success -> promotionsState.postValue(Resource.success(result.data))
                is Result.Failure -> promotionsState.postValue(Resource.failure(result.error))
            }
        }
    }

    fun refreshReferrals() {
        // Fetched once, like bonus actions. A Failure allows the next call to retry.
        if (referralsState.value is Resource.Success || referralsState.value is Resource.Loading) return
        referralsState.value = Resource.loading(true)
        viewModelScope.launch {
            when (val result =
                withContext(Dispatchers.IO) { promotionsRepo.getReferrals() }) {
                is Result.Success -> referralsState.postValue(Resource.success(result.data))
                is Result.Failure -> referralsState.postValue(Resource.failure(result.error))
            }
        }
    }

    fun sendOfferToMail(offerId: Int, email: String) {
        // Every call starts a new request with no guard. Each state is wrapped in a fresh Event.
        sendOfferState.value = Event(Resource.loading(true))
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) {
                promotionsRepo.sendOfferToMail(offerId, email)
            }) {
                is Result.Success -> sendOfferState.postValue(Event(Resource.success(Unit)))
                is Result.Failure -> sendOfferState.postValue(Event(Resource.failure(result.error)))
            }
        }
    }

    /**
     * Passing null clears the selection.
     */
    fun setSelectedPlan(plan: PromoBonusPlan?) {
        selectedPlan = plan
    }

    fun getReferrerPrograms(): List<PromoUserReferrerProgram> {
        return promotionsRepo.getUserReferrerPrograms()
    }

    /**
     * Clears only the repository's data. LiveData states held here keep their current values.
     */
    fun clearPromotionsCache() {
        promotionsRepo.clear()
    }

    /**
     * Posts the PromoOfferCodeResponse for the offer. offerCode may be null and is passed through
     * unchanged.
     */
    fun buyOffer(offerId: Int, offerCode: String?) {
        offerCodeState.value = Event(Resource.loading(true))
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) {
                promotionsRepo.getPromoOfferCode(
                    offerId,
                    offerCode
                )
            }) {
                is Result.Success -> offerCodeState.postValue(Event(Resource.success(result.data)))
                is Result.Failure -> offerCodeState.postValue(Event(Resource.failure(result.error)))
            }
        }
    }

    /**
     * On success the result is not posted directly. checkPlanPurchaised posts Success only after
     * getUser succeeds. If getUser fails, nothing is posted, and buyPlanState stays at Loading.
     */
    fun buyPlan(planId: Int, autoProlong: Boolean, paymentCode: String?) {
        buyPlanState.value = Event(Resource.loading(true))
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) {
                promotionsRepo.buyPlan(
                    planId,
                    autoProlong,
                    paymentCode
                )
            }) {
                is Result.Success -> checkPlanPurchaised()

                is Result.Failure -> buyPlanState.postValue(Event(Resource.failure(result.error)))
            }
        }
    }


    fun cancelRequests() {
        // Stops only a running checkPlanPurchaised. Other viewModelScope launches keep running.
        job.cancel()
        cancelled.set(false)
    }

    fun checkPlanPurchaised() {
        // Cancelling before replacing means that, of two quick purchase checks, only the later one
        // can post.
        job.cancel()
        job = Job()
        viewModelScope.launch {
            // runs on the replaceable job so that a new check or cancelRequests() stops it
            withContext(Dispatchers.IO + job) {
                // A Failure from getUser posts nothing.
                if (userRepo.getUser() is Result.Success) {
                    buyPlanState.postValue(Event(Resource.success(Unit)))
                }
            }
        }
    }

    val bonusActionsLiveData get() = bonusActionsState

    fun getBonusesLiveData() = bonusesState

    val cardsLiveData get() = cardsState

    val planChangeLiveData get() = planChangeState

    /**
     * Like getUserReferrals: one Loading, then one result per collection.
     */
    suspend fun getOffer(offerId: Int) : Flow<Resource<PromoOffer>> = flow {
        emit(Resource.loading(true))
        when(val result = withContext(Dispatchers.IO) {
            promotionsRepo.getPromoOffer(offerId)
        }) {
            is Result.Success -> emit(Resource.success(result.data))
            is Result.Failure -> emit(Resource.failure(result.error))
        }
    }

    /**
     * Each collection fetches the offers on sale again, emitting Loading first.
     */
    suspend fun getOffers(): Flow<Resource<List<PromoOffer>>> = flow {
        // withContext confines only the repository call to IO, leaving emit in the collector's
        // context.
        emit(Resource.loading(true))
        when (val result = withContext(Dispatchers.IO) { promotionsRepo.getPromoOffers() }) {
            is Result.Success -> emit(Resource.success(result.data))
            is Result.Failure -> emit(Resource.failure(result.error))
        }
    }

    val orderLiveData get() = ordersState

    /**
     * The Int result is posted in an Event. Each call sets Loading and fetches again.
     */
    fun getOrder(orderId: Int, paymentCode: String?) {
        ordersState.value = Event(Resource.loading(true))
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) {
                promotionsRepo.getOrder(
                    orderId,
                    paymentCode
                )
            }) {
                is Result.Success -> ordersState.postValue(Event(Resource.success(result.data)))
                is Result.Failure -> ordersState.postValue(Event(Resource.failure(result.error)))
            }
        }
    }

    /**
     * A getter, so each access builds a new Flow, and each collection runs both requests one after
     * the other. A promotions failure emits Failure and ends the flow. A bonuses failure still
     * emits Success, but with empty plans. For example, if promotions succeed with three items and
     * bonuses fail, the result is PromoProfileItem(three promotions, emptyList()).
     */
    val profile: Flow<Resource<PromoProfileItem>> get() = flow {
        emit(Resource.loading(true))
        val promos =
            when (val result = withContext(Dispatchers.IO) { promotionsRepo.getPromotions(false) }) {
                is Result.Success -> result.data
                is Result.Failure -> {
                    emit(Resource.failure(result.error))
                    return@flow
                }
            }
        when (val result = withContext(Dispatchers.IO) { promotionsRepo.getPromoBonuses() }) {
            is Result.Success -> emit(Resource.success(PromoProfileItem(promos, result.data.plans)))
            is Result.Failure -> emit(Resource.success(PromoProfileItem(promos, emptyList())))
        }
    }

    /**
     * Each collection fetches the promotion with this id again, emitting Loading first.
     */
    suspend fun getPromotion(id: Int): Flow<Resource<Promotion>> = flow {
        emit(Resource.loading(true))
        when (val result = withContext(Dispatchers.IO) {
            promotionsRepo.getPromotion(id)
        }) {
            is Result.Success -> emit(Resource.success(result.data))
            is Result.Failure -> emit(Resource.failure(result.error))
        }
    }

    /**
     * bonuses is empty when the bonuses request failed (see profile).
     */
    data class PromoProfileItem(
        val promotions: List<Promotion>,
        val bonuses: List<PromoBonusPlan>
    )
}

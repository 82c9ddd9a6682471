/*
 * Holds the state of the subscriptions screen: plans, the user's subscriptions, saved payment
 * cards, order outcomes and payment polling, each exposed as LiveData of Resource values, plus a
 * StateFlow in PurchaseManager. refresh drives the main path: it loads plans, then subscriptions,
 * links the two, attaches prices, applies plan pricing and sets button flags, then loads videos
 * and cards. Calls to PromoCodeService take Retrofit-style callbacks, which suspendCoroutine wraps
 * into suspend results. The payment methods post their outcomes to orderState. A successful card
 * or OTP payment starts checkPayDelivered, which polls subscriptions until they change, a check
 * limit passes, or stopPayPolling sets the shared flag.
 */
package ua.lormelor.androidtv.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiErrorParser
import api.PromoCodeService
import com.android.billingclient.api.Purchase
import connection.Resource
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.payment.IpayProvider
import preferences.PreferenceManager2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.repo.AppRepository
import app.repo.ChannelsRepository
import app.repo.PlansRepository
import app.repo.UserRepo
import app.repo.VodRepository
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.IpayOtpVerificationBody
import ua.lormelor.common.models.PaymentCard
import ua.lormelor.common.models.User
import ua.lormelor.common.models.plans.PaymentGateway
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.plans.Price
import ua.lormelor.common.models.plans.Subscription
import data.Event
import data.Result
import ua.lormelor.common.models.PaymentCardResponse

/**
 * Takes its data from the five repositories. Most screen state lives in the fields below, and
 * refresh rebuilds it.
 */
class SubscriptionsViewModel(
    val appRepo: AppRepository,
    private val userRepo: UserRepo,
    private val plansRepo: PlansRepository,
    private val channelsRepo: ChannelsRepository,
    internal val vodRepo: VodRepository,
) : ViewModel() {

    /**
     * These are the plans from the last successful refresh. The field is null until then, and
     * getPlans turns null into an empty list.
     */
    private var plans: List<Plan>? = null
    val plansState = MutableLiveData<Resource<List<Plan>>?>()

    /**
     * Only a successful load in refresh replaces this list, so a failed load keeps the previous
     * subscriptions. checkPayDelivered takes it as the baseline it compares against.
     */
    private var subscriptions: List<Subscription>? = null
    val subscriptionsState = MutableLiveData<Resource<List<Subscription>>?>()

    // Payment cards
    // Use getCardsOfType(type) to get list filtered by type
    val cardsState = MutableLiveData<Resource<List<PaymentCard>>?>()

    private val messageState = MutableLiveData<Resource<String>?>()
    // For plan data - subscription, prices, videos
    private var selectedPlanId = -1
    /**
     * Holds the plan chosen by setPlan. refresh posts it again while selectedPlanId is
     * non-negative, and disableSubscription reads its Success value to decide whether to act.
     */
    val planState = MutableLiveData<Resource<Plan?>?>()

    // Order result or error
    val orderState = MutableLiveData<Resource<OrderResult>?>()

    // For subscription change, only main plans
    val plansToChangeState = MutableLiveData<Resource<List<Plan>>?>()

    // Cost calculated for a subscription and price
    val costState = MutableLiveData<Resource<Float>?>()

    /**
     * Set only at the start of each refresh, from the cached user and without a network call.
     */
    val userState = MutableLiveData<User?>()

    /**
     * Set only by processAndroidIapOrder. The Event wrapper carries the order id for a single
     * in-app purchase.
     */
    val orderIdState = MutableLiveData<Event<Int>?>()

    /**
     * Only a successful validateGoogle sets this. A failed validation is reported through
     * orderState instead.
     */
    val googleValidationState = MutableLiveData<Event<Resource<Unit>>?>()

    // Selected price - for google pay
    var selectedPrice: Price? = null
        private set

    /**
     * Holds the running checkPayDelivered loop. Starting a new poll cancels the previous one, so
     * at most one loop runs. stopPayPolling and onCleared also cancel it.
     */
    private var payJob: Job? = null

    // Purchase state for the whole screen (SubscriptionsActivity)
    val purchaseManager = PurchaseManager()

    init {
        Logger.log("init")
    }

    /**
     * These are the outcomes posted to orderState. EmptyResult comes from a completed card or OTP
     * payment, SubscriptionChanged from an order id of 0 or from polling that sees a change. The
     * IPAY variants carry the order id plus the OTP token or 3DS url, WebPayment and QrPayment
     * come from processWebPgOrder, EmailSent from sendEmail, and Timeout from polling.
     */
    sealed class OrderResult {
        data object EmptyResult : OrderResult()
        data object SubscriptionChanged : OrderResult()
        data class IpayOtpVerification(val orderId: Int, val token: String) : OrderResult()
        data class Ipay3DsVerification(val orderId: Int, val url: String) : OrderResult()
        data class WebPayment(val orderId: Int) : OrderResult()
        data class QrPayment(val orderId: Int) : OrderResult()
        object EmailSent : OrderResult()
        object Dismissed : OrderResult()
        object Timeout : OrderResult()
    }

    /**
     * Resumes the continuation with EmptyResult on a 2xx response. Any other response becomes an
     * error whose status and message come from ApiErrorParser. A transport failure resumes with a
     * failure that has no details.
     */
    private open class VoidResultCallback(private val cont: Continuation<Resource<OrderResult>>) : Callback<Void?> {
        open override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
            if (response.isSuccessful) {
                cont.resume(Resource.success(OrderResult.EmptyResult))
            } else {
                val error = ApiErrorParser.parse(response)
                cont.resume(Resource.error(error.status, error.message))
            }
        }

        open override fun onFailure(call: Call<Void?>, t: Throwable) {
            cont.resume(Resource.failure())
        }
    }

    /**
     * The state of a purchase as SubscriptionsActivity shows it: Loading covers the screen, Success
     * reloads plans and cards, Failure ends the screen. It starts at Success, so the screen loads
     * its plans and cards when it opens; the Google Play purchase (validateGoogle) moves it on.
     */
    class PurchaseManager {
        private val states = MutableStateFlow<Resource<Unit>>(Resource.success(Unit))

        fun purchaseStates(): StateFlow<Resource<Unit>> = states

        /**
         * Replaces the current value. StateFlow skips a value equal to the current one, so two
         * equal states in a row reach collectors only once.
         */
        fun emit(state: Resource<Unit>) {
            states.value = state
        }
    }

    /**
     * Maps active cards to 0 and inactive cards to 1, so active cards sort first. For example,
     * [inactive A, active B, active C] sorts to [B, C, A]. Because sortedWith is stable, cards
     * with the same flag keep their relative order.
     */
    open class ActiveFirstComparator : Comparator<PaymentCard> {
        open override fun compare(card1: PaymentCard, card2: PaymentCard): Int {
            val active1 = if (card1.active) 0 else 1
            val active2 = if (card2.active) 0 else 1
            return active1.compareTo(active2)
        }
    }

    fun getUser(): User? = userRepo.getCachedUser()
    fun hasUser(): Boolean = userRepo.getCachedUser() != null
    fun getPlans(): List<Plan> = plans ?: emptyList()
    fun getSubscriptions(): List<Subscription> = subscriptions ?: emptyList()
    /**
     * Returns null both when no subscriptions have been loaded yet and when the id is not among
     * them.
     */
    fun findSubscriptionById(subscriptionId: Int): Subscription? = subscriptions?.find { it.id == subscriptionId }
    fun clearCost() {
        costState.value = null
    }

    /**
     * Clears orderState, not orderIdState, so observers of orderState receive null.
     */
    fun clearOrderId() {
        orderState.value = null
    }

    private fun hasIpayGateway(): Boolean = plansRepo.hasGateway(PaymentGateway.Type.IPAY)

    private fun hasWebGateway(): Boolean = plansRepo.hasGateway(PaymentGateway.Type.WEB)

    /**
     * Shared between the polling loop and stopPayPolling. Being atomic, a stop request made from
     * another thread is seen at the loop's next condition check.
     */
    private val pollingStopped = AtomicBoolean(false)

    /**
     * With useCache, a non-empty cached subscription list is returned without a network call. An
     * empty or missing list falls through to a fresh load.
     */
    internal suspend fun loadSubscriptions(useCache: Boolean): Resource<List<Subscription>> {
        if (useCache) {
            val cachedSubscriptions = userRepo.getCachedUser()?.subscriptions
            if (!cachedSubscriptions.isNullOrEmpty()) {
                return Resource.success(userRepo.getCachedUser()!!.subscriptions!!)
            }
        }
        // With no cached user there is nothing to fetch, so the result is an empty success rather
        // than an error.
        if (userRepo.getCachedUser() == null) {
            return Resource.success(emptyList())
        }
        // Fetches the user again. If that fails, the cached user is used instead, so the result is
        // a success either way.
        val user = when (val result = userRepo.getUser()) {
            is Result.Success -> result.data
            is Result.Failure -> userRepo.getCachedUser()
        }
        return Resource.success(user!!.subscriptions)
    }

    /**
     * Sets the change and extend flags on each subscription and the add and change flags on each
     * plan. It needs plans, subscriptions and subscription.plan to be set first, which refresh
     * guarantees. It suspends because, for each subscription it considers, it makes network calls
     * that can find other plans and compute a cost.
     */
    private suspend fun createButtons() {
        Logger.log("createButtons")
        // Counts the main plans. With zero or one main plan this is false, and the change-plan
        // search below is skipped.
        val hasSeveralMainPlans = (plans?.filter { it.isMain() }?.size ?: 0) > 1
        var hasChangeableSubscription = false
        for (subscription in subscriptions ?: emptyList()) {
            // A subscription whose plan is not among the loaded plans keeps whatever button flags
            // it had before.
            val plan = plans?.find { it.id == subscription.planId } ?: continue
            // A subscription on a free plan gets neither a change button nor an extend button.
            if (plan.isFree()) {
                subscription.setHasChangeButton(false)
                subscription.setHasExtendButton(false)
                continue
            }
            // Looks up the gateway of the price this subscription was bought with. Only WEB
            // subscriptions on a main plan enter the change logic.
            val isWebSubscription = plansRepo.getGatewayType(subscription.priceId) == PaymentGateway.Type.WEB
            if (plan.isMain() && isWebSubscription && hasWebGateway()) {
                // Only subscriptions ending within 31 days are considered. For example, daysToEnd
                // 20 enters the search, while daysToEnd 40 clears the change button.
                if (subscription.daysToEnd <= 31L) {
                    if (hasSeveralMainPlans) {
                        // The plan id of the subscription is passed here.
                        val plansResult = loadPlansByPlan(subscription.planId)
                        if (plansResult is Resource.Success) {
                            val mainPlans = mutableListOf<Plan>()
                            // Keeps only plans that appear both in the loaded list and among the
                            // local plans and are main, and uses the local Plan objects.
                            plansResult.data.forEach { plan ->
                                plans?.find { it.id == plan.id }?.let {
                                    if (it.isMain()) { mainPlans.add(it) }
                                }
                            }
                            // The change button is shown if a cost can be calculated for any main plan
                            for (mainPlan in mainPlans) {
                                // Tries the first price of each candidate's WEB gateway. A
                                // candidate with no WEB gateway or no prices is skipped.
                                val price = mainPlan.paymentGateways
                                    .find { it.type == PaymentGateway.Type.WEB }?.prices?.firstOrNull()
                                if (price != null) {
                                    // The first candidate whose cost calculation succeeds sets the
                                    // change button. The break stops any further cost requests for
                                    // this subscription.
                                    if (loadCostForPlan(subscription.id, price.id) is Resource.Success) {
                                        subscription.setHasChangeButton(true)
                                        hasChangeableSubscription = true
                                        break
                                    }
                                }
                            }
                        } else {
                            subscription.setHasChangeButton(false)
                        }
                    }
                } else {
                    subscription.setHasChangeButton(false)
                }
            }
            val subscriptionPlan = subscription.plan
            // The extend button depends on the plan attached by attachPlansToSubscriptions. A
            // missing plan gives false.
            subscription.setHasExtendButton(subscriptionPlan != null && subscriptionPlan.canBuy)
        }
        for (plan in plans ?: emptyList()) {
            // Free plans, and plans that cannot be bought, get no add button.
            plan.setHasAddButton(!plan.isFree() && plan.canBuy)
            // A plan shows a change button only when it is main, not free, and at least one
            // subscription above received a change button during this pass.
            plan.setHasChangeButton(plan.isMain() && hasChangeableSubscription && !plan.isFree())
        }
    }

    /**
     * Must run after subscriptions are loaded and before createButtons, which reads
     * subscription.plan. An unknown planId attaches null.
     */
    private fun attachPlansToSubscriptions() {
        subscriptions?.forEach { subscription ->
            subscription.plan = plans?.find { it.id == subscription.planId }
        }
    }

    /**
     * Relies on plans being non-null, which refresh ensures before calling this. When several
     * subscriptions share a plan, the first one found is attached.
     */
    private fun attachSubscriptionsToPlans() {
        plans!!.forEach { plan ->
            plan.subscription = subscriptions?.find { s -> s.planId == plan.id }
        }
    }

    /**
     * Must follow attachSubscriptionsToPlans, since the second line reads plan.subscription. A
     * plan with no subscription looks up price id -1 but, through the safe call, assigns nothing.
     */
    private fun attachPrices() {
        subscriptions?.forEach { it.price = plansRepo.getPrice(it.priceId) }
        plans?.forEach { it.subscription?.price = plansRepo.getPrice(it.subscription?.priceId ?: -1) }
    }

    private fun extractChannels() {
        Logger.log("extractChannels")

        plansRepo.setChannels(channelsRepo.getAllChannels())
    }

    /**
     * Searches the repository's current channels on every call. It returns null for an unknown id.
     */
    fun getChannelById(channelId: Int): Channel? = channelsRepo.getChannels().find { it.id == channelId }

    // If channelId is zero, all plans should be returned
    fun filterPlansByChannel(plans: List<Plan>, channelId: Int): List<Plan> {
        return if (channelId == 0) { plans } else
            plans.filter { it.channels?.contains(channelId) == true }
    }

    /**
     * Returns at once. The video loading runs in its own coroutine in viewModelScope.
     */
    private fun loadPlanVideos() {
        Logger.log("loadPlanVideos")
        viewModelScope.launch {
            // The outer launch keeps refresh from waiting on the per-plan video loads.
            with(LoadPlanVideosCoroutine(this@SubscriptionsViewModel)) { execute() }
        }
    }

    /**
     * Posts loading states and the cached user synchronously, then does the rest on the IO
     * dispatcher. That is why the later updates use postValue.
     */
    fun refresh() {
        Logger.log("refresh")
        plansState.value = Resource.loading(true)
        subscriptionsState.value = Resource.loading(true)
        userState.value = userRepo.getCachedUser()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // When plans cannot be obtained, only plansState receives the error.
                // subscriptionsState keeps its loading value, and cards are not refreshed.
                val plansResult = fetchPlans()
                if (plansResult !is Resource.Success) {
                    plansState.postValue(plansResult)
                    return@withContext
                }
                plans = plansResult.data
                extractChannels()
                // A failed subscription load still lets the steps below run with the previous
                // subscriptions. Its result is posted to subscriptionsState as it is.
                val subscriptionsResult = loadSubscriptions(false)
                if (subscriptionsResult is Resource.Success) {
                    subscriptions = subscriptionsResult.data
                }
                attachPlansToSubscriptions()
                attachSubscriptionsToPlans()
                attachPrices()
                applyPlanPricing()
                // This must come after prices and pricing are applied, and before plansState is
                // posted, so observers see the final button flags.
                createButtons()
                plansState.postValue(Resource.success(getPlans()))
                subscriptionsState.postValue(subscriptionsResult)
                // A negative selectedPlanId leaves planState untouched.
                if (selectedPlanId >= 0) planState.postValue(Resource.success(findPlanById(selectedPlanId)))
                loadPlanVideos()
                // Runs after plans are stored, because refreshCards posts an empty list when there
                // are no plans.
                refreshCards()
            }
        }
    }

    private suspend fun loadPlansByPlan(planId: Int): Resource<List<Plan>> = suspendCoroutine { continuation ->
        PromoCodeService.loadPlansByPlan(planId, PlansCallback(continuation))
    }

    /**
     * Keeps only main plans that also exist locally, so the posted plans carry the attached
     * subscriptions, prices and buttons. A failed request is forwarded unchanged.
     */
    fun loadPlansToChange(planId: Int) {
        plansToChangeState.value = Resource.loading(true)
        viewModelScope.launch {
            val result = loadPlansByPlan(planId)
            if (result is Resource.Success) {
                val plansToUpgrade = mutableListOf<Plan>()
                result.data.forEach { plan ->
                    plans?.find { it.id == plan.id }?.let {
                        if (it.isMain()) { plansToUpgrade.add(it) }
                    }
                }
                plansToChangeState.postValue(Resource.success(plansToUpgrade))
            } else {
                plansToChangeState.postValue(result)
            }
        }
    }

    /**
     * Fetches videos only when the plan has none yet. A plan that already has videos, or an
     * unknown id (posted as success with null), is answered synchronously.
     */
    fun setPlan(planId: Int) {
        Logger.log("setPlan $planId")
        selectedPlanId = planId
        val plan = findPlanById(planId)
        if (plan != null && plan.videos.isNullOrEmpty()) {
            planState.value = Resource.loading(true)
            viewModelScope.launch {
                plan.videos = vodRepo.getVideos(planId)
                planState.value = Resource.success(plan)
            }
        } else {
            planState.value = Resource.success(findPlanById(planId))
        }
    }

    private fun findPlanById(planId: Int): Plan? {
        return plans?.find { it.id == planId }
    }

    /**
     * Runs once per plan in refresh, after prices are attached and before createButtons.
     */
    private fun applyPlanPricing() {
        plans?.forEach { plan ->
            plan.setMinSpecialValue()
            plan.setMinValue()
            plan.setSpecialOffer()
        }
    }

    /**
     * Callers treat the returned Int as the order id created for this price.
     */
    private suspend fun loadPriceDetails(price: Price): Resource<Int> = suspendCoroutine { continuation ->
        PromoCodeService.getPriceDetails(price.id, OrderIdBodyCallback(continuation))
    }

    /**
     * Posts loading at once, then the calculated cost or the failure. clearCost resets costState
     * to null.
     */
    fun calculateCost(subscriptionId: Int, priceId: Int) {
        costState.value = Resource.loading(true)
        viewModelScope.launch {
            val result = loadCostForPlan(subscriptionId, priceId)
            costState.postValue(result)
        }
    }

    private suspend fun loadCostForPlan(subscriptionId: Int, priceId: Int): Resource<Float> {
        return suspendCoroutine { continuation ->
            PromoCodeService.calculateCost(subscriptionId, priceId, CostCalculationCallback(continuation))
        }
    }

    /**
     * The Int result is treated as an order id by payWithCard.
     */
    private suspend fun loadCostForCard(selectedPrice: Price, selectedCard: PaymentCard): Resource<Int> {
        return suspendCoroutine { continuation ->
            PromoCodeService.calculateCardCost(selectedPrice.id, selectedCard.alias,
                OrderIdCallback(continuation))
        }
    }

    // Whole flow for the card payment
    fun payWithCard(context: Context, paymentCard: PaymentCard, price: Price,
                    subscription: Subscription?) {
        orderState.value = Resource.loading(true)
        viewModelScope.launch {
            when (paymentCard.type) {
                PaymentCard.CardType.PORTMONE -> {
                    // With a subscription, an order id saved for the same subscription, price and
                    // card is reused. Without one, the order id comes from the card cost request.
                    val orderIdResult = if (subscription != null) {
                        getCachedOrderId(context, subscription, price, paymentCard)
                    } else {
                        loadCostForCard(price, paymentCard)
                    }
                    if (orderIdResult is Resource.Success) {
                        // An order id of 0 is reported as SubscriptionChanged, without asking for
                        // the order status.
                        if (orderIdResult.data == 0) {
                            orderState.postValue(Resource.success(OrderResult.SubscriptionChanged))
                        } else {
                            val orderResult = fetchOrderStatus(orderIdResult.data, paymentCard)
                            orderState.postValue(orderResult)
                            if (orderResult is Resource.Success) {
                                if (subscription != null) {
                                    // After a successful status, the saved order id is removed, so
                                    // the next payment for the same subscription, price and card
                                    // creates a new order.
                                    PreferenceManager2.getPreferences(context).edit()
                                        .remove(buildOrderKey(subscription, price, paymentCard))
                                        .commit()
                                }
                                checkPayDelivered()
                            }
                        }
                    } else if (orderIdResult is Resource.Failure) {
                        orderState.postValue(Resource.failure(orderIdResult.error))
                    }
                }
                PaymentCard.CardType.IPAY -> {
                    val orderIdResult = loadPriceDetails(price)
                    if (orderIdResult is Resource.Success) {
                        val ipayResult = IpayProvider.pay(orderIdResult.data, paymentCard.alias)
                        if (ipayResult is Resource.Success) {
                            val ipayPay = ipayResult.data
                            // The checks run in order: status "5" starts polling and posts
                            // EmptyResult, then a token asks for OTP, then a url asks for 3DS. If
                            // there is none of these, an error with status 0 is posted.
                            if (ipayPay.status == "5") {
                                checkPayDelivered()
                                orderState.postValue(Resource.success(OrderResult.EmptyResult))
                            } else if (!ipayPay.token.isNullOrEmpty()) {
                                orderState.postValue(
                                    Resource.success(OrderResult.IpayOtpVerification(orderIdResult.data, ipayPay.token!!))
                                )
                            } else if (!ipayPay.url.isNullOrEmpty()) {
                                orderState.postValue(
                                    Resource.success(OrderResult.Ipay3DsVerification(orderIdResult.data, ipayPay.url!!))
                                )
                            } else {
                                orderState.postValue(Resource.error(0, "No token, no url"))
                            }
                        } else if (ipayResult is Resource.Failure) {
                            orderState.postValue(Resource.failure(ipayResult.error))
                        }
                    } else if (orderIdResult is Resource.Failure) {
                        orderState.postValue(Resource.failure(orderIdResult.error))
                    }
                }
            }
        }
    }

    /**
     * The same order id from price details becomes a WebPayment when isWebPay is true and a
     * QrPayment otherwise.
     */
    fun processWebPgOrder(price: Price, isWebPay: Boolean) {
        orderState.value = Resource.loading(true)
        viewModelScope.launch {
            val result = loadPriceDetails(price)
            if (result is Resource.Success) {
                Logger.log("orderSuccess")
                val orderResult = if (isWebPay) {
                    OrderResult.WebPayment(result.data)
                } else {
                    OrderResult.QrPayment(result.data)
                }
                orderState.postValue(Resource.success(orderResult))
            } else if (result is Resource.Loading) {
                orderState.postValue(Resource.loading(result.isLoading))
            } else if (result is Resource.Failure) {
                orderState.postValue(Resource.failure(result.error))
            }
        }
    }

    /**
     * Resolves through VoidResultCallback, which yields EmptyResult on success.
     */
    private suspend fun fetchOrderStatus(orderId: Int, selectedCard: PaymentCard): Resource<OrderResult> {
        return suspendCoroutine { continuation ->
            PromoCodeService.getOrderStatus(orderId, selectedCard.alias,
                VoidResultCallback(continuation))
        }
    }

    /**
     * A successful OTP post starts checkPayDelivered before EmptyResult is posted. A failure is
     * forwarded.
     */
    fun verifyIpayOtp(body: IpayOtpVerificationBody) {
        orderState.postValue(Resource.loading(true))
        viewModelScope.launch {
            val ipayResult = IpayProvider.postOtpVerification(body)
            if (ipayResult is Resource.Success) {
                checkPayDelivered()
                orderState.postValue(Resource.success(OrderResult.EmptyResult))
            } else if (ipayResult is Resource.Failure) {
                orderState.postValue(Resource.failure(ipayResult.error))
            }
        }
    }

    // Checks by active subscriptions
    fun checkPayDelivered(maxChecks: Int = 18) {
        pollingStopped.set(false)
        payJob?.cancel()
        payJob = viewModelScope.launch {
            val subscriptionsToCompare = subscriptions ?: emptyList()
            var checksCount = 0
            while (!pollingStopped.get()) {
                delay(TimeUnit.SECONDS.toMillis(10))
                val subscriptionsResult = loadSubscriptions(false)

                if (subscriptionsResult is Resource.Success) {
                    val arrayListSubscriptions = subscriptionsResult.data
                    // A different count counts as a change only when the new list is non-empty. An
                    // empty reload goes to the branch below, where no index is in range, so it
                    // never ends polling.
                    if (arrayListSubscriptions != null && arrayListSubscriptions.isNotEmpty() &&
                        subscriptionsToCompare.size != arrayListSubscriptions.size) {
                        pollingStopped.set(true)
                    } else {
                        // With equal counts, a change is an id, planId or expiry mismatch at the
                        // same position (an extended subscription), so a reordered list also ends
                        // polling.
                        subscriptionsToCompare.forEachIndexed { k, sub ->
                            if (k < arrayListSubscriptions.size &&
                                (sub.id != arrayListSubscriptions[k].id || sub.planId != arrayListSubscriptions[k].planId ||
                                    sub.expiresAt != arrayListSubscriptions[k].expiresAt)) {
                                pollingStopped.set(true)
                            }
                        }
                    }
                    if (pollingStopped.get()) orderState.postValue(Resource.success(OrderResult.SubscriptionChanged))
                }
                // The check runs before the increment. With the default of 18, the 20th pass
                // (checksCount 19) posts Timeout, roughly 200 seconds after polling starts.
                if (checksCount > maxChecks) {
                    pollingStopped.set(true)
                    orderState.postValue(Resource.success(OrderResult.Timeout))
                }
                checksCount++
            }
        }
    }

    /**
     * Cancels the job and also sets the flag, so a loop that is between suspension points stops at
     * its next condition check.
     */
    fun stopPayPolling() {
        payJob?.cancel()
        pollingStopped.set(true)
    }

    /**
     * Needs a cached user and loaded plans. Otherwise an empty success is posted, and no request
     * is made.
     */
    fun refreshCards() {
        if (userRepo.getCachedUser() != null && getPlans().isNotEmpty()) {
            Logger.log("refreshCards")
            cardsState.postValue(Resource.loading(true))
            viewModelScope.launch {
                var data: IpayProvider.IpayCheckData? = null
                // The IPAY check runs only when an IPAY gateway exists. A failed check leaves data
                // null, so only the listed cards are returned.
                if (hasIpayGateway()) {
                    val result = IpayProvider.check()
                    if (result is Resource.Success) {
                        data = result.data
                    }
                }
                withContext(Dispatchers.IO) {
                    val cards: Resource<List<PaymentCard>> = suspendCoroutine { continuation ->
                        PromoCodeService.getCardsList(CardsListCallback(continuation, data, hasWebGateway(), hasIpayGateway()))
                    }
                    cardsState.postValue(cards)
                }
            }
        } else {
            cardsState.postValue(Resource.success(emptyList()))
        }
    }

    /**
     * Uses the plans the repository already holds. Only when it holds none does it sync, and it
     * maps a sync failure to a failure with the error's status and message.
     */
    private suspend fun fetchPlans(): Resource<List<Plan>> {
        return if (plansRepo.getPlans().isNotEmpty()) {
            Resource.success(plansRepo.getPlans())
        } else {
            when (val result = plansRepo.syncPlans(false)) {
                is Result.Success -> Resource.success(result.data)
                is Result.Failure -> Resource.failure(result.error.status, result.error.message)
            }
        }
    }

    /**
     * The result of the delete request is not inspected. The card list is reloaded afterwards
     * either way.
     */
    fun deleteCard(card: PaymentCard) {
        cardsState.value = Resource.loading(true)
        viewModelScope.launch {
            suspendCoroutine<Void?> { continuation ->
                PromoCodeService.deleteCard(card.alias, VoidCallDisableCallback(continuation))
            }
            refreshCards()
        }
    }

    /**
     * Builds the preferences key. For example, subscription 12, price 7 and alias "abc" give
     * "12_7_abc".
     */
    private fun buildOrderKey(subscription: Subscription, price: Price, card: PaymentCard): String {
        return "${subscription.id}_${price.id}_${card.alias}"
    }

    // Returns the order id saved for this subscription, price and card, or creates a new order
    private suspend fun getCachedOrderId(context: Context, subscription: Subscription, price: Price, card: PaymentCard): Resource<Int> = suspendCoroutine {
        val preferences = PreferenceManager2.getPreferences(context)
        val key = buildOrderKey(subscription, price, card)

        // A value of -1 marks that nothing is stored. Any stored id of 0 or more is returned
        // without a network call.
        val cachedOrderId = preferences.getInt(key, -1)
        if (cachedOrderId >= 0) {
            it.resume(Resource.success(cachedOrderId))
        } else {
            // Otherwise it creates an order. The preferences and key are passed to
            // SaveOrderIdCallback together with the continuation.
            PromoCodeService.createOrder(subscription.id, price.id, card.alias, SaveOrderIdCallback(preferences, key, it))
        }
    }

    fun validateGoogle(orderId: Int, purchase: Purchase) {
        orderState.value = Resource.loading(true)
        purchaseManager.emit(Resource.loading(true))
        viewModelScope.launch {
            // Success is reported through googleValidationState and failure through orderState,
            // both also through purchaseManager. After a success, orderState keeps the loading
            // value set above.
            val data = plansRepo.validateGoogle(orderId, purchase)
            when (data) {
                is Result.Success -> googleValidationState.value = Event(Resource.success(Unit))
                is Result.Failure -> orderState.value = Resource.failure(data.error.status,
                    data.error.message)
            }
            // PurchaseManager receives the same error as orderState on failure, and Success
            // otherwise, which ends the screen's loading cover.
            purchaseManager.emit(if (data is Result.Failure) Resource.failure(data.error) else Resource.success(Unit))
        }
    }

    /**
     * Returns the cancel result. Both disable methods call it and ignore the result.
     */
    internal suspend fun cancelSubscriptionRequest(subscription: Subscription): Resource<Unit> =
        suspendCoroutine { continuation ->
            PromoCodeService.cancelSubscription(subscription.id, VoidResourceCallback(continuation))
        }

    fun disableSubscription(subscription: Subscription) {
        // This local value shadows the selectedPlanId field. It comes only from a Success in
        // planState that holds a plan, so a loading, failed or empty planState makes this method
        // do nothing.
        val selectedPlanId = (planState.value as? Resource.Success<Plan?>)?.data?.id ?: -1

        if (selectedPlanId == -1) {
            return
        }

        planState.value = Resource.loading(true)

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The cancel result is ignored; the refresh that follows posts the selected plan
                // again.
                DisableSubscriptionCoroutine(this@SubscriptionsViewModel, subscription).execute()
            }
        }
    }

    /**
     * The cancel result is ignored. The user subscription coroutine runs next, and then refresh is
     * called on the Main dispatcher, because refresh sets LiveData values directly.
     */
    fun disableUserSubscription(subscription: Subscription) {
        subscriptionsState.value = Resource.loading(true)
        viewModelScope.launch {
            cancelSubscriptionRequest(subscription)
            DisableUserSubscriptionCoroutine(this@SubscriptionsViewModel).execute()
            withContext(Dispatchers.Main) {
                refresh()
            }
        }
    }

    fun sendEmail(email: String, price: Price) {
        orderState.value = Resource.loading(true)
        viewModelScope.launch {
            val resultOrderId = loadPriceDetails(price)
            if (resultOrderId is Resource.Success) {
                val orderId = resultOrderId.data
                // The email is sent as the "email" entry of the map, together with the order id
                // created from the price.
                val offer = HashMap<String, String>()
                offer["email"] = email
                val resultSend: Resource<Unit> = suspendCoroutine { continuation ->
                    PromoCodeService.sendEmail(offer, orderId, SubscribeCallback(continuation))
                }
                if (resultSend is Resource.Success) {
                    orderState.postValue(Resource.success(OrderResult.EmailSent))
                } else if (resultSend is Resource.Failure) {
                    orderState.postValue(Resource.failure(resultSend.error))
                }
            } else if (resultOrderId is Resource.Failure) {
                orderState.postValue(Resource.failure(resultOrderId.error))
            }
        }
    }

    /**
     * Stores the price for the Google Pay flow. On success, only orderIdState is set, so
     * orderState keeps the loading value until validateGoogle or a failure replaces it.
     */
    fun processAndroidIapOrder(price: Price) {
        selectedPrice = price
        orderState.value = Resource.loading(true)
        viewModelScope.launch {
            val result = loadPriceDetails(price)
            if (result is Resource.Success) {
                // OrderId for android in app purchase or google play
                orderIdState.value = Event(result.data)
            } else if (result is Resource.Loading) {
                orderState.postValue(Resource.loading(result.isLoading))
            } else if (result is Resource.Failure) {
                orderState.postValue(Resource.failure(result.error))
            }
        }
    }

    override fun onCleared() {
        Logger.log("onCleared")
        payJob?.cancel()
        super.onCleared()
    }

    /**
     * Reads the latest value that has been set, so a value posted but not yet dispatched is not
     * seen. Loading, failure or null all give an empty list.
     */
    fun getCardsOfType(type: PaymentCard.CardType): List<PaymentCard> {
        return cardsState.value.let { paymentCard ->
            if (paymentCard is Resource.Success) {
                paymentCard.data.filter { it.type == type }
            } else {
                emptyList()
            }
        }
    }
}

/**
 * The saved cards (SubscriptionsViewModel.refreshCards): the listed cards as PORTMONE, active only
 * with the web gateway, then the IPAY cards of the check, active only with the IPAY gateway and
 * while not expired; active cards first.
 */
class CardsListCallback(
    private val mContinuation: Continuation<Resource<List<PaymentCard>>>,
    private val ipayData: IpayProvider.IpayCheckData?,
    private val hasPortmone: Boolean,
    private val hasIpay: Boolean
) : Callback<PaymentCardResponse> {
    override fun onFailure(call: Call<PaymentCardResponse>, t: Throwable) {
        mContinuation.resume(Resource.failure())
    }

    override fun onResponse(call: Call<PaymentCardResponse>, response: Response<PaymentCardResponse>) {
        // A 2xx response with no body is treated like an error response and parsed through
        // ApiErrorParser.
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            val e = ApiErrorParser.parse(response)
            mContinuation.resume(Resource.error(e.status, e.message))
            return
        }
        for (card in body.data) {
            card.type = PaymentCard.CardType.PORTMONE
            // A listed card is active only when the web gateway exists, because refreshCards
            // passes hasWebGateway as hasPortmone.
            card.active = hasPortmone
        }
        val ipayCards = ipayData?.cards ?: emptyList()
        for (card in ipayCards) {
            card.type = PaymentCard.CardType.IPAY
            card.active = hasIpay && card.isExpired() == 0
        }
        // The listed cards come first and the IPAY cards after them. The stable sort then moves
        // active cards ahead while keeping that order within each group.
        mContinuation.resume(Resource.success((body.data + ipayCards).sortedWith(SubscriptionsViewModel.ActiveFirstComparator())))
    }
}

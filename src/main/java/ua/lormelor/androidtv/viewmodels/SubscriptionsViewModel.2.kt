package ua.lormelor.androidtv.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.b0
import androidx.lifecycle.viewModelScope
import api.ApiErrorParser
import api.PromoCodeService
import connection.Resource
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import logging.Logger
import app.payment.IpayProvider
import preferences.PreferenceManager2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.lormelor.common.models.IpayOtpVerificationBody
import ua.lormelor.common.models.PaymentCard
import ua.lormelor.common.models.PaymentCardResponse
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.plans.Price
import ua.lormelor.common.models.plans.Subscription

class SubscriptionsViewModel : ViewModel() {
    private val cardsLiveData = b0<Resource<List<PaymentCard>>>()
    private val plansLiveData = b0<Resource<List<Plan>>>()
    private val subscriptionsLiveData = b0<Resource<List<Subscription?>>>()
    private val planLiveData = b0<Resource<Plan?>>()
    private val orderLiveData = b0<Resource<out OrderResult>>()

    private fun processCardPGOrder(context: Context, subscription: Subscription?, price: Price, card: PaymentCard) {
        viewModelScope.launch {
            when (card.type) {
                PaymentCard.CardType.PORTMONE -> {
                    // Without a subscription a new order is created, otherwise the order id is looked up for it
                    val orderIdResult = if (subscription == null) {
                        loadOrderId(price, card)
                    } else {
                        loadOrderIdForInternal(context, subscription, price, card)
                    }
                    if (orderIdResult is Resource.Success) {
                        val orderId = orderIdResult.data
                        // An order id of 0 is posted as SubscriptionChanged without asking
                        // Portmone for an order status.
                        if (orderId == 0) {
                            orderLiveData.l(Resource.success(OrderResult.SubscriptionChanged))
                        } else {
                            val orderResult = loadPortmoneOrderStatus(orderId, card)
                            orderLiveData.l(orderResult)
                            if (orderResult is Resource.Success) {
                                // The stored order key is removed only after a successful status,
                                // so a failed or loading status leaves it in place. commit()
                                // writes synchronously before the delivery check.
                                if (subscription != null) {
                                    PreferenceManager2.getPreferences(context).edit()
                                        .remove(subscriptionOrderKey(subscription, price, card))
                                        .commit()
                                }
                                check_pay_delivered()
                            }
                        }
                    } else if (orderIdResult is Resource.Failure) {
                        orderLiveData.l(orderIdResult)
                    } else if (orderIdResult is Resource.Loading) {
                        orderLiveData.l(orderIdResult)
                    }
                }
                PaymentCard.CardType.IPAY -> {
                    val orderIdResult = loadIpayOrderId(price)
                    if (orderIdResult is Resource.Success) {
                        val ipayResult = IpayProvider.pay(orderIdResult.data, card.alias)
                        if (ipayResult is Resource.Success) {
                            val ipayPay = ipayResult.data
                            // Only status "5" counts as completed. Otherwise the token is checked
                            // before the url, so a response carrying both goes to OTP
                            // verification, and one with neither is posted as an error with code
                            // 0.
                            if (ipayPay.status == "5") {
                                check_pay_delivered()
                                orderLiveData.l(Resource.success(OrderResult.EmptyResult))
                            } else if (!ipayPay.token.isNullOrEmpty()) {
                                orderLiveData.l(
                                    Resource.success(OrderResult.IpayOtpVerification(orderIdResult.data, ipayPay.token!!))
                                )
                            } else if (!ipayPay.url.isNullOrEmpty()) {
                                orderLiveData.l(
                                    Resource.success(OrderResult.Ipay3DsVerification(orderIdResult.data, ipayPay.url!!))
                                )
                            } else {
                                orderLiveData.l(Resource.error(0, "No token, no url"))
                            }
                        } else if (ipayResult is Resource.Failure) {
                            orderLiveData.l(ipayResult)
                        } else if (ipayResult is Resource.Loading) {
                            orderLiveData.l(ipayResult)
                        }
                    } else if (orderIdResult is Resource.Failure) {
                        orderLiveData.l(orderIdResult)
                    } else if (orderIdResult is Resource.Loading) {
                        orderLiveData.l(orderIdResult)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * A successful OTP post triggers check_pay_delivered before EmptyResult is posted. Failure and
     * loading results are forwarded unchanged.
     */
    private fun postIpayOtmVerification(body: IpayOtpVerificationBody) {
        viewModelScope.launch {
            val ipayResult = IpayProvider.postOtpVerification(body)
            if (ipayResult is Resource.Success) {
                check_pay_delivered()
                orderLiveData.l(Resource.success(OrderResult.EmptyResult))
            } else if (ipayResult is Resource.Failure) {
                orderLiveData.l(ipayResult)
            } else if (ipayResult is Resource.Loading) {
                orderLiveData.l(ipayResult)
            }
        }
    }

    sealed class OrderResult {
        data object EmptyResult : OrderResult()
        data object SubscriptionChanged : OrderResult()
        data class IpayOtpVerification(val orderId: Int, val token: String) : OrderResult()
        data class Ipay3DsVerification(val orderId: Int, val url: String) : OrderResult()
    }

    fun refreshCards() {
        // The Portmone request starts only once the Ipay check calls back. A null ipayData
        // contributes no Ipay cards.
        IpayProvider.checkCards { ipayData ->
            viewModelScope.launch {
                val portmoneResult = suspendCoroutine<Resource<List<PaymentCard>>> { cont ->
                    PromoCodeService.getPaymentCards(object : Callback<PaymentCardResponse?> {
                        override fun onResponse(
                            call: Call<PaymentCardResponse?>,
                            response: Response<PaymentCardResponse?>,
                        ) {
                            val body = response.body()
                            // A non-2xx response and a null body both resume with failure, and
                            // every path resumes exactly once.
                            if (response.isSuccessful) {
                                if (body != null) {
                                    cont.resume(Resource.success(body.data))
                                    return
                                }
                            }
                            cont.resume(Resource.failure())
                        }

                        override fun onFailure(call: Call<PaymentCardResponse?>, t: Throwable) = cont.resume(Resource.failure())
                    })
                }
                // A Portmone failure degrades to an empty list, so cardsLiveData always receives a
                // success, possibly with an empty list.
                val portmoneCards = if (portmoneResult is Resource.Success) portmoneResult.data ?: emptyList() else emptyList()
                val ipayCards = ipayData?.cards ?: emptyList()
                val portmoneAllowed = hasPortmone()
                val ipayAllowed = hasIpay()
                Logger.log("hasIpay $ipayAllowed")
                for (card in portmoneCards) {
                    card.type = PaymentCard.CardType.PORTMONE
                    card.active = portmoneAllowed
                }
                for (card in ipayCards) {
                    card.type = PaymentCard.CardType.IPAY
                    // Ipay cards also need isExpired() to return 0. Portmone cards depend only on
                    // hasPortmone().
                    card.active = ipayAllowed && card.isExpired() == 0
                }
                val result = buildList {
                    addAll(portmoneCards)
                    addAll(ipayCards)
                    if (size > 1) sortWith(ActiveFirstComparator())
                }
                cardsLiveData.l(Resource.success(result))
            }
        }
    }

    private fun refresh() {
        viewModelScope.launch {
            val plansResult = loadPlans()
            val subscriptionsResult = loadSubscriptionsInternal(true)
            // Plans and subscriptions load one after the other. If either is not a success, both
            // raw results are posted and none of the derived state, plan selection or card refresh
            // runs.
            if (subscriptionsResult !is Resource.Success || plansResult !is Resource.Success) {
                plansLiveData.l(plansResult)
                subscriptionsLiveData.l(subscriptionsResult)
            } else {
                Logger.log("setup plans")
                // The apply and attach steps run only after both the plans and
                // subscriptionsInternal are stored.
                setPlans(plansResult.data)
                subscriptionsInternal = subscriptionsResult.data
                applyPlanPricing()
                attachPrices()
                extractChannels()
                attachPlans()
                attachSubscriptions()
                createButtons()
                plansLiveData.l(plansResult)
                subscriptionsLiveData.l(
                    Resource.success(getSubscriptions() ?: emptyList())
                )
                // A negative selectedPlanId leaves planLiveData untouched.
                if (selectedPlanId >= 0) {
                    planLiveData.l(Resource.success(findPlanById(selectedPlanId)))
                }
                loadPlanVideos()
                // Cards are refreshed only when both plans and subscriptions loaded successfully.
                refreshCards()
            }
        }
    }
}

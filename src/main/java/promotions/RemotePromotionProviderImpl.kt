package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.PaymentCard
import ua.lormelor.common.models.plans.OrderResponse
import ua.lormelor.common.models.promotions.PromoBonusPlan
import ua.lormelor.common.models.promotions.BonusReport
import ua.lormelor.common.models.promotions.PromoBonusAction
import ua.lormelor.common.models.promotions.PromoOffer
import ua.lormelor.common.models.promotions.PromoOfferCodeResponse
import ua.lormelor.common.models.promotions.PromoReferral
import ua.lormelor.common.models.promotions.PromoUserOrdersOffer
import ua.lormelor.common.models.promotions.PromoUserReferrerProgram
import ua.lormelor.common.models.promotions.Promotion
import ua.lormelor.common.remote.Api

/**
 * Implements RemotePromotionProvider by forwarding every call to the injected Api inside
 * Result.apiCall and adding no caching or state of its own. All arguments go to the Api method of
 * the same name unchanged, and most results keep the Api's DataResponse envelope.
 */
internal class RemotePromotionProviderImpl(
    private val api: Api
) : RemotePromotionProvider {

    override suspend fun getPromotion(
        id: Int
    ): Result<DataResponse<Promotion>> = Result.apiCall { api.getPromotion(id) }

    override suspend fun getPromotions(): Result<DataResponse<List<Promotion>>> =
        Result.apiCall { api.getPromotions() }

    override suspend fun getPromoOffer(
        id: Int
    ): Result<DataResponse<PromoOffer>> = Result.apiCall { api.getPromoOffer(id) }

    /**
     * This returns a bare OrderResponse rather than a DataResponse, like getPromoPlanOrder and
     * buyPromoOfferWithCard, so callers read the order straight from the result.
     */
    override suspend fun getPromoOfferOrder(
        orderId: Int
    ): Result<OrderResponse> = Result.apiCall { api.getPromoOfferOrder(orderId) }

    override suspend fun getPromoOffers(): Result<DataResponse<List<PromoOffer>>> =
        Result.apiCall { api.getPromoOffers() }

    override suspend fun getPromoPlans(): Result<DataResponse<List<PromoBonusPlan>>> =
        Result.apiCall { api.getPromoPlans() }

    /**
     * paymentType is passed through as a raw String without any check, so its accepted values are
     * whatever the Api accepts.
     */
    override suspend fun getPromoPlanOrder(
        planId: Int,
        paymentType: String
    ): Result<OrderResponse> = Result.apiCall { api.getPromoPlanOrder(planId, paymentType) }

    override suspend fun getPaymentCards(): Result<DataResponse<List<PaymentCard>>> =
        Result.apiCall { api.getPaymentCards() }

    override suspend fun getReferrals(): Result<DataResponse<List<PromoReferral>>> =
        Result.apiCall { api.getReferrals() }

    override suspend fun getReffererCode(): Result<DataResponse<String>> =
        Result.apiCall { api.getReffererCode() }

    override suspend fun getBonusReport(): Result<DataResponse<BonusReport>> =
        Result.apiCall { api.getBonusReport() }

    override suspend fun getUserOffersOrders(): Result<DataResponse<List<PromoUserOrdersOffer>>> =
        Result.apiCall { api.getUserOffersOrders() }

    /**
     * Paying with bonus yields a PromoOfferCodeResponse inside a DataResponse, whereas the card
     * variant below returns an OrderResponse.
     */
    override suspend fun buyPromoOfferWithBonus(
        id: Int
    ): Result<DataResponse<PromoOfferCodeResponse>> = Result.apiCall { api.buyPromoOfferWithBonus(id) }

    /**
     * payment_type keeps its snake_case name here and is forwarded as given.
     */
    override suspend fun buyPromoOfferWithCard(
        id: Int,
        payment_type: String
    ): Result<OrderResponse> = Result.apiCall { api.buyPromoOfferWithCard(id, payment_type) }

    /**
     * The result type is Unit, so callers can tell only success from failure and get no response
     * body.
     */
    override suspend fun buyPromoPlanWithBonus(id: Int, autoProlong: Boolean): Result<Unit> =
        Result.apiCall { api.buyPromoPlanWithBonus(id, autoProlong) }

    override suspend fun buyPromoPlanWithCard(id: Int, paymentType: String, autoProlong: Boolean): Result<Unit> =
        Result.apiCall { api.buyPromoPlanWithCard(id, paymentType, autoProlong) }

    override suspend fun getBonusActions(): Result<DataResponse<List<PromoBonusAction>>> =
        Result.apiCall { api.getBonusActions() }

    /**
     * This has the same result type as buyPromoOfferWithBonus, but it takes only the offer id and
     * no payment type.
     */
    override suspend fun getPromoOfferWithCard(
        id: Int
    ): Result<DataResponse<PromoOfferCodeResponse>> = Result.apiCall { api.getPromoOfferWithCard(id) }

    override suspend fun sendOfferCodeToMail(id: Int, mail: String): Result<Unit> =
        Result.apiCall { api.sendOfferCodeToMail(id, mail) }

    // Unwraps the response's data on success; failures are passed through as they are.
    override suspend fun getUserReferrals(id: Int): Result<List<Long>> {
        // The Failure branch can be returned as it is only because its type already fits
        // Result<List<Long>>. The Success branch builds a fresh result from data, so the rest of
        // the DataResponse is dropped.
        return when (val result = Result.apiCall { api.getUserReferrals(id) }) {
            is Result.Success -> Result.success(result.value.data)
            is Result.Failure -> result
        }
    }

    /**
     * This unwraps the list in the same way as getUserReferrals, but it calls
     * getUserReferrerPrograms, whose name differs from this method's.
     */
    override suspend fun getUserRefPrograms(): Result<List<PromoUserReferrerProgram>> {
        return when (val result = Result.apiCall { api.getUserReferrerPrograms() }) {
            is Result.Success -> Result.success(result.value.data)
            is Result.Failure -> result
        }
    }
}

/*
 * Declares the suspend calls behind the promotions screens: reading promotions, offers, bonus
 * plans, payment cards, referrals and the bonus report, and buying offers and plans with bonuses
 * or with a card. Each call returns a Result; 13 of the 21 wrap a DataResponse, and the rest give
 * an OrderResponse, Unit or a bare list.
 */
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

interface RemotePromotionProvider {
    suspend fun getPromotion(id: Int): Result<DataResponse<Promotion>>

    suspend fun getPromotions(): Result<DataResponse<List<Promotion>>>

    suspend fun getPromoOffer(id: Int): Result<DataResponse<PromoOffer>>

    /**
     * The order of an offer, found by its order id, comes back as a bare OrderResponse like the
     * other orders here.
     */
    suspend fun getPromoOfferOrder(orderId: Int): Result<OrderResponse>

    suspend fun getPromoOffers(): Result<DataResponse<List<PromoOffer>>>

    suspend fun getPromoPlans(): Result<DataResponse<List<PromoBonusPlan>>>

    suspend fun getPromoPlanOrder(planId: Int, paymentType: String): Result<OrderResponse>

    suspend fun getPaymentCards(): Result<DataResponse<List<PaymentCard>>>

    suspend fun getReferrals(): Result<DataResponse<List<PromoReferral>>>

    suspend fun getReffererCode(): Result<DataResponse<String>>

    suspend fun getBonusReport(): Result<DataResponse<BonusReport>>

    suspend fun getUserOffersOrders(): Result<DataResponse<List<PromoUserOrdersOffer>>>

    /**
     * Paying with bonuses yields the offer's code response at once, while buyPromoOfferWithCard
     * returns an OrderResponse instead.
     */
    suspend fun buyPromoOfferWithBonus(id: Int): Result<DataResponse<PromoOfferCodeResponse>>

    suspend fun buyPromoOfferWithCard(id: Int, payment_type: String): Result<OrderResponse>

    /**
     * Both plan purchases return Result<Unit>, so they report only whether the call succeeded,
     * with no payload.
     */
    suspend fun buyPromoPlanWithBonus(id: Int, autoProlong: Boolean): Result<Unit>

    suspend fun buyPromoPlanWithCard(id: Int, paymentType: String, autoProlong: Boolean): Result<Unit>

    suspend fun getBonusActions(): Result<DataResponse<List<PromoBonusAction>>>

    suspend fun getPromoOfferWithCard(id: Int): Result<DataResponse<PromoOfferCodeResponse>>

    suspend fun sendOfferCodeToMail(id: Int, mail: String): Result<Unit>

    /**
     * The two referral-program calls return their lists without a DataResponse around them.
     */
    suspend fun getUserReferrals(id: Int): Result<List<Long>>

    suspend fun getUserRefPrograms(): Result<List<PromoUserReferrerProgram>>
}

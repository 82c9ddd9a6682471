package app.repo

import data.Result
import ua.lormelor.common.models.PaymentCard
import ua.lormelor.common.models.promotions.BonusReport
import ua.lormelor.common.models.promotions.PromoBonusAction
import ua.lormelor.common.models.promotions.PromoBonuses
import ua.lormelor.common.models.promotions.PromoOffer
import ua.lormelor.common.models.promotions.PromoOfferCodeResponse
import ua.lormelor.common.models.promotions.PromoReferral
import ua.lormelor.common.models.promotions.PromoUserOrdersOffer
import ua.lormelor.common.models.promotions.PromoUserReferrerProgram
import ua.lormelor.common.models.promotions.Promotion

/**
 * The suspending calls report failure through Result. The plain functions return their values
 * directly and have no failure path.
 */
interface PromoRepo {
    /**
     * get bonuses
     */
    suspend fun getPromoBonuses(): Result<PromoBonuses>

    suspend fun extendPromotion(id: Int, platform: String): Result<Int>
    /**
     * get a list of promotions
     */
    suspend fun getPromotions(includeBonuses: Boolean): Result<List<Promotion>>

    /**
     * get a promotion
     */
    suspend fun getPromotion(id: Int): Result<Promotion>

    suspend fun getPromoOffer(id: Int): Result<PromoOffer>

    suspend fun getPaymentCards(): Result<List<PaymentCard>>
    /**
     * The card token is passed through as given when requesting an offer code.
     */
    suspend fun getPromoOfferCode(offerId: Int, cardToken: String?): Result<PromoOfferCodeResponse>

    /** Mails the code bought for the offer. */
    suspend fun sendOfferToMail(offerId: Int, email: String): Result<Unit>

    /** The offers on sale. */
    suspend fun getPromoOffers(): Result<List<PromoOffer>>

    /** Buys a bonus plan: with bonuses when paymentCode is null, else with the saved card. */
    suspend fun buyPlan(planId: Int, autoProlong: Boolean, paymentCode: String?): Result<Unit>

    /** An order for the bonus plan, to be paid on the payment page; gives the order id. */
    suspend fun getOrder(planId: Int, paymentCode: String?): Result<Int>

    /**
     * get a list of bonus actions
     */
    suspend fun getBonusActions(): Result<List<PromoBonusAction>>

    /**
     * get a bonus report
     */
    fun getBonusReport(): BonusReport

    /**
     * get user's referrals
     */
    suspend fun getReferrals(): Result<List<PromoReferral>>

    suspend fun getUserReferrals(promotionId: Int): Result<List<Long>>

    /**
     * get a referrer code
     */
    suspend fun getReffererCode(): Result<String>

    /**
     * Takes the timestamp as a String, unlike the Long timestamps used elsewhere in this package.
     */
    suspend fun updateOrdersOffer(ordersOfferId: Int, noMoreBlackouts: Boolean, timestamp: String): Result<Unit>


    fun getUserOrdersOffers(): List<PromoUserOrdersOffer>

    fun getUserReferrerPrograms(): List<PromoUserReferrerProgram>


    /**
     * Not suspending, so it runs on the caller's thread.
     */
    fun clear()

    suspend fun activate(id: String): Result<Unit>
}

package app.repo

import data.Result
import promotions.RemotePromotionProvider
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
 * Promotions, offers, bonuses and referrals from the service. The bonus report, the user's bought
 * offers and referrer programs are loaded with the promotions and kept until cleared.
 */
class PromotionsRepoImpl(
    private val remotePromotionProvider: RemotePromotionProvider,
    plansRepo: PlansRepository,
    userRepo: UserRepo,
    channelsRepo: ChannelsRepository
) : PromoRepo {
    private var bonusReport: BonusReport? = null
    private var userOrdersOffers: List<PromoUserOrdersOffer> = emptyList()
    private var userReferrerPrograms: List<PromoUserReferrerProgram> = emptyList()

    override suspend fun getPromoBonuses(): Result<PromoBonuses> = when (val result = remotePromotionProvider.getPromoPlans()) {
        is Result.Success -> Result.success(PromoBonuses(result.value.data))
        is Result.Failure -> result
    }

    /** The service has no call for extending a promotion, updating a bought offer or activating one. */

    override suspend fun extendPromotion(id: Int, platform: String): Result<Int> = Result.empty()

    override suspend fun updateOrdersOffer(ordersOfferId: Int, noMoreBlackouts: Boolean, timestamp: String): Result<Unit> =
        Result.empty()

    override suspend fun activate(id: String): Result<Unit> = Result.empty()

    /** With includeBonuses the bonus report, bought offers and referrer programs are reloaded too. */
    override suspend fun getPromotions(includeBonuses: Boolean): Result<List<Promotion>> {
        if (includeBonuses) {
            remotePromotionProvider.getBonusReport().getOrNull()?.let { bonusReport = it.data }
            remotePromotionProvider.getUserOffersOrders().getOrNull()?.let { userOrdersOffers = it.data }
            remotePromotionProvider.getUserRefPrograms().getOrNull()?.let { userReferrerPrograms = it }
        }
        return remotePromotionProvider.getPromotions().mapData()
    }

    override suspend fun getPromotion(id: Int): Result<Promotion> = remotePromotionProvider.getPromotion(id).mapData()

    override suspend fun getPromoOffer(id: Int): Result<PromoOffer> = remotePromotionProvider.getPromoOffer(id).mapData()

    /** Gson leaves type and active unset: the listed cards are PORTMONE and active, as CardsListCallback sets them. */
    override suspend fun getPaymentCards(): Result<List<PaymentCard>> = remotePromotionProvider.getPaymentCards().mapData().also {
        if (it is Result.Success) it.value.forEach { card -> card.type = PaymentCard.CardType.PORTMONE; card.active = true }
    }

    /** A card purchase answers with an order, paid with that card; the code is then asked for. */
    override suspend fun getPromoOfferCode(offerId: Int, cardToken: String?): Result<PromoOfferCodeResponse> {
        if (cardToken == null) return remotePromotionProvider.buyPromoOfferWithBonus(offerId).mapData()
        val order = remotePromotionProvider.buyPromoOfferWithCard(offerId, cardToken)
        return if (order is Result.Failure) order else remotePromotionProvider.getPromoOfferWithCard(offerId).mapData()
    }

    override suspend fun sendOfferToMail(offerId: Int, email: String): Result<Unit> =
        remotePromotionProvider.sendOfferCodeToMail(offerId, email)

    override suspend fun getPromoOffers(): Result<List<PromoOffer>> = remotePromotionProvider.getPromoOffers().mapData()

    /** With bonuses when paymentCode is null, else with that saved card; autoProlong renews the plan. */
    override suspend fun buyPlan(planId: Int, autoProlong: Boolean, paymentCode: String?): Result<Unit> =
        if (paymentCode == null) remotePromotionProvider.buyPromoPlanWithBonus(planId, autoProlong)
        else remotePromotionProvider.buyPromoPlanWithCard(planId, paymentCode, autoProlong)

    override suspend fun getOrder(planId: Int, paymentCode: String?): Result<Int> =
        when (val result = remotePromotionProvider.getPromoPlanOrder(planId, paymentCode.orEmpty())) {
            is Result.Success -> Result.success(result.value.orderId)
            is Result.Failure -> result
        }

    override suspend fun getBonusActions(): Result<List<PromoBonusAction>> = remotePromotionProvider.getBonusActions().mapData()

    /** The report last loaded; all zero before the first. */
    override fun getBonusReport(): BonusReport = bonusReport ?: BonusReport(0f, 0f, 0, 0, 0, null)

    override suspend fun getReferrals(): Result<List<PromoReferral>> = remotePromotionProvider.getReferrals().mapData()

    override suspend fun getUserReferrals(promotionId: Int): Result<List<Long>> =
        remotePromotionProvider.getUserReferrals(promotionId)

    override suspend fun getReffererCode(): Result<String> = remotePromotionProvider.getReffererCode().mapData()

    override fun getUserOrdersOffers(): List<PromoUserOrdersOffer> = userOrdersOffers

    override fun getUserReferrerPrograms(): List<PromoUserReferrerProgram> = userReferrerPrograms

    override fun clear() {
        bonusReport = null
        userOrdersOffers = emptyList()
        userReferrerPrograms = emptyList()
    }
}

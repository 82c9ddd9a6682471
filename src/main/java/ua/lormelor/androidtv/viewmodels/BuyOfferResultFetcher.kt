/*
 * Holds an offer id and code, and fetch passes both to the promotions repository to get the offer
 * code response.
 */
package ua.lormelor.androidtv.viewmodels

import data.Result
import ua.lormelor.common.models.promotions.PromoOfferCodeResponse

private class BuyOfferResultFetcher(
    private val model: PromotionsViewModel,
    private val id: Int,
    private val code: String
) {

    suspend fun fetch(): Result<PromoOfferCodeResponse?> {
        return model.promotionsRepo.getPromoOfferCode(id, code)
    }
}

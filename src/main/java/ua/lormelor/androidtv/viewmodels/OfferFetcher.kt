/*
 * Loads one promo offer by id from the view model's promotions repository, and the Result may hold
 * null.
 */
package ua.lormelor.androidtv.viewmodels

import data.Result
import ua.lormelor.common.models.promotions.PromoOffer

private class OfferFetcher(
    private val model: PromotionsViewModel,
    private val id: Int
) {

    suspend fun fetch(): Result<PromoOffer?> {
        return model.promotionsRepo.getPromoOffer(id)
    }
}

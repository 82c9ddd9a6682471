/*
 * Fetches promo bonuses by delegating to the view model's promotions repository and returns its
 * Result unchanged.
 */
package ua.lormelor.androidtv.viewmodels

import data.Result
import ua.lormelor.common.models.promotions.PromoBonuses

private class BonusFetcher(private val model: PromotionsViewModel) {

    suspend fun fetch(): Result<PromoBonuses?> {
        return model.promotionsRepo.getPromoBonuses()
    }
}

/*
 * Loads a single promotion by id through the view model's promotions repository, and the Result
 * may hold null.
 */
package ua.lormelor.androidtv.viewmodels

import data.Result
import ua.lormelor.common.models.promotions.Promotion

private class PromotionFetcher(
    private val model: PromotionsViewModel,
    private val id: Int
) {

    suspend fun fetch(): Result<Promotion?> {
        return model.promotionsRepo.getPromotion(id)
    }
}

/*
 * Loads the promotion list from the promotions repository.
 */
package ua.lormelor.androidtv.viewmodels

import data.Result
import ua.lormelor.common.models.promotions.Promotion

private class PromotionsFetcher(private val model: PromotionsViewModel) {

    /**
     * Always passes false as the refresh argument.
     */
    suspend fun fetch(): Result<List<Promotion>?> {
        return model.promotionsRepo.getPromotions(false)
    }
}

/**
 * Passes the caller's refresh flag straight to the repository.
 */
suspend fun PromotionsViewModel.fetchPromotions(refresh: Boolean) =
    promotionsRepo.getPromotions(refresh)

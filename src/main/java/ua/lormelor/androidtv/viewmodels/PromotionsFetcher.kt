package ua.lormelor.androidtv.viewmodels

import data.Result
import ua.lormelor.common.models.promotions.Promotion

private class PromotionsFetcher(private val model: PromotionsViewModel) {

    suspend fun fetch(): Result<List<Promotion>?> {
        // Always calls the repository with false for its flag.
        return model.promotionsRepo.getPromotions(false)
    }
}

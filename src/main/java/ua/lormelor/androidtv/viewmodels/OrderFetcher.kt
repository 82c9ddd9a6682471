/*
 * Gets an order for an id and code from the promotions repository, as a nullable Int.
 */
package ua.lormelor.androidtv.viewmodels

import data.Result

private class OrderFetcher(
    private val model: PromotionsViewModel,
    private val id: Int,
    private val code: String
) {

    suspend fun fetch(): Result<Int?> {
        return model.promotionsRepo.getOrder(id, code)
    }
}

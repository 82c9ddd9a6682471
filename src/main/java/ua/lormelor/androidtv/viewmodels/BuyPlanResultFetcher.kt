/*
 * Buys a plan through the promotions repository, passing its id, flag and code in that order.
 */
package ua.lormelor.androidtv.viewmodels

import data.Result

private class BuyPlanResultFetcher(
    private val model: PromotionsViewModel,
    private val id: Int,
    private val flag: Boolean,
    private val code: String
) {

    suspend fun fetch(): Result<Unit> {
        return model.promotionsRepo.buyPlan(id, flag, code)
    }
}

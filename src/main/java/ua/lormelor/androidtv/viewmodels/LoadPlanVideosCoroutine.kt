/*
 * Fetches each non-free plan's videos as child coroutines of the receiver scope, writing each
 * result into its plan.
 */
package ua.lormelor.androidtv.viewmodels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import ua.lormelor.common.models.plans.Plan

class LoadPlanVideosCoroutine(private val mModel: SubscriptionsViewModel) {
    // Loads the videos of every paid plan in parallel
    suspend fun CoroutineScope.execute() {
        // If getPlans returns null, nothing starts; awaitAll suspends until every fetch ends and
        // rethrows the first failure.
        mModel.getPlans()
            ?.filterNot { it.isFree() }
            ?.map { plan ->
                async {
                    plan.videos = mModel.vodRepo.getVideos(plan.id)
                }
            }?.awaitAll()
    }
}

package app.repo

import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.plans.Plan

/** The plans, as last synced from the server. */
interface PlansRepository {
    fun getPlans(): List<Plan>
    fun getPlans(channel: Channel): List<Plan>
    fun hasPlans(): Boolean
    suspend fun syncPlans(force: Boolean)
}

package app.repo

import data.Result
import promotions.RemotePlansProvider
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.plans.Plan

/** The plans as last synced from the server. */
class PlansRepositoryImpl(
    private val remotePlansProvider: RemotePlansProvider
) : PlansRepository {
    private var plans: List<Plan> = emptyList()

    override fun getPlans(): List<Plan> = plans

    /** The plans that include the channel. */
    override fun getPlans(channel: Channel): List<Plan> = plans.filter { it.channels?.contains(channel.id) == true }

    override fun hasPlans(): Boolean = plans.isNotEmpty()

    /** Loads the plans unless they are loaded already and force is false. */
    override suspend fun syncPlans(force: Boolean) {
        if (!force && plans.isNotEmpty()) return
        val result = remotePlansProvider.getPlans()
        if (result is Result.Success) plans = result.value.plans
    }
}

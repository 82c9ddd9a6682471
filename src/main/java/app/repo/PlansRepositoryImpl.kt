package app.repo

import com.android.billingclient.api.Purchase
import data.Result
import promotions.RemotePlansProvider
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.plans.PaymentGateway
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.plans.Price

/** The plans as last synced from the server. */
class PlansRepositoryImpl(
    private val remotePlansProvider: RemotePlansProvider
) : PlansRepository {
    private var plans: List<Plan> = emptyList()
    private var channels: List<Channel> = emptyList()

    override fun getPlans(): List<Plan> = plans

    /** The plans that include the channel. */
    override fun getPlans(channel: Channel): List<Plan> = plans.filter { it.channels?.contains(channel.id) == true }

    override fun hasPlans(): Boolean = plans.isNotEmpty()

    /**
     * Loads the plans unless they are loaded already and force is false. A failure keeps the plans
     * loaded before.
     */
    override suspend fun syncPlans(force: Boolean): Result<List<Plan>> {
        if (!force && plans.isNotEmpty()) return Result.success(plans)
        val result = remotePlansProvider.getPlans()
        if (result is Result.Success) plans = result.value.plans
        return if (result is Result.Failure) result else Result.success(plans)
    }

    /** True when any plan can be paid through a gateway of the type. */
    override fun hasGateway(type: PaymentGateway.Type): Boolean =
        plans.any { plan -> plan.paymentGateways.any { it.type == type } }

    /** The type of the gateway that offers the price, null for an unknown price. */
    override fun getGatewayType(priceId: Int): PaymentGateway.Type? =
        plans.flatMap { it.paymentGateways }.firstOrNull { g -> g.prices.any { it.id == priceId } }?.type

    override fun getPrice(priceId: Int): Price? =
        plans.flatMap { it.paymentGateways }.flatMap { it.prices }.firstOrNull { it.id == priceId }

    /** The channel list the plans' channel ids refer to. */
    override fun setChannels(channels: List<Channel>) {
        this.channels = channels
    }

    /** Sends the Google Play purchase token of the order to the server to confirm it. */
    override suspend fun validateGoogle(orderId: Int, purchase: Purchase): Result<Unit> =
        remotePlansProvider.validateGoogle(orderId, purchase.purchaseToken)
}

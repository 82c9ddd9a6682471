/*
 * Declares reads over the synced plans: all plans, plans per channel, gateway and price lookups by
 * price id. It also declares suspending calls that sync the plans and confirm a Google Play
 * purchase for an order.
 */
package app.repo

import com.android.billingclient.api.Purchase
import data.Result
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.plans.PaymentGateway
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.plans.Price

/** The plans, as last synced from the server. */
interface PlansRepository {
    fun getPlans(): List<Plan>
    fun getPlans(channel: Channel): List<Plan>
    fun hasPlans(): Boolean
    suspend fun syncPlans(force: Boolean): Result<List<Plan>>
    fun hasGateway(type: PaymentGateway.Type): Boolean
    /**
     * Nullable, because a price id may match no synced plan.
     */
    fun getGatewayType(priceId: Int): PaymentGateway.Type?
    fun getPrice(priceId: Int): Price?
    fun setChannels(channels: List<Channel>)
    suspend fun validateGoogle(orderId: Int, purchase: Purchase): Result<Unit>
}

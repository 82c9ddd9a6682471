package promotions

import data.Result
import ua.lormelor.common.models.plans.PlansResponse

interface RemotePlansProvider {
    /** Every plan, each with the user's subscription to it, if any. */
    suspend fun getPlans(): Result<PlansResponse>

    /** Asks the server to confirm an order paid through Google Play, by the purchase token. */
    suspend fun validateGoogle(orderId: Int, purchaseToken: String): Result<Unit>
}

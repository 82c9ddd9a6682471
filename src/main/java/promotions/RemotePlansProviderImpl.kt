/*
 * Forwards plan listing and Google Play order validation to Api, each call wrapped by
 * Result.apiCall.
 */
package promotions

import data.Result
import ua.lormelor.common.models.plans.PlansResponse
import ua.lormelor.common.remote.Api

internal class RemotePlansProviderImpl(
    private val api: Api
) : RemotePlansProvider {

    override suspend fun getPlans(): Result<PlansResponse> = Result.apiCall { api.getPlans() }

    /**
     * The order id and purchase token go to Api exactly as given.
     */
    override suspend fun validateGoogle(orderId: Int, purchaseToken: String): Result<Unit> =
        Result.apiCall { api.validateGoogle(orderId, purchaseToken) }
}

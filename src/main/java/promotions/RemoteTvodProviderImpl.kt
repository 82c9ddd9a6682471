/*
 * Forwards the TVOD calls through Result.apiCall: orders and Google Play checks go to the main
 * Api, and the purchased list goes to VodApi.
 */
package promotions

import data.Result
import ua.lormelor.common.models.plans.OrderResponse
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.network.VodApi
import ua.lormelor.common.remote.Api

internal class RemoteTvodProviderImpl(
    private val api: Api,
    private val vodApi: VodApi
) : RemoteTvodProvider {

    override suspend fun getPurchased(): Result<List<Video>> {
        // A Success keeps only its data list, so callers get List<Video> instead of the wrapper; a
        // Failure is returned as it is.
        return when (val result = Result.apiCall { vodApi.getPurchased() }) {
            is Result.Success -> Result.success(result.value.data)
            is Result.Failure -> result
        }
    }

    override suspend fun createOrder(movieId: Long, priceId: Int): Result<OrderResponse> =
        Result.apiCall { api.createTvodOrder(movieId, priceId) }

    override suspend fun validateGoogle(videoId: Int, purchaseToken: String): Result<Unit> =
        Result.apiCall { api.validateTvodPurchase(videoId, purchaseToken) }
}

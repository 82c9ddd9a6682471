package promotions

import data.Result
import ua.lormelor.common.models.plans.OrderResponse
import ua.lormelor.common.models.vod.Video

/** Videos bought one by one: those the user has, the order for one, and a Google Play purchase of one. */
interface RemoteTvodProvider {
    suspend fun getPurchased(): Result<List<Video>>

    suspend fun createOrder(movieId: Long, priceId: Int): Result<OrderResponse>

    suspend fun validateGoogle(videoId: Int, purchaseToken: String): Result<Unit>
}

/*
 * Wraps two remote providers and a local video store. Lists and collections come from the VOD
 * provider, orders and purchase checks go to the TVOD provider, and kept data goes to the local
 * store. Most reads end in mapData, which unwraps a successful response's data and returns a
 * failure unchanged. Only fetchCollections reads the local store first; it writes each successful
 * answer back under a per-category key.
 */
package app.repo

import app.data.VideoProvider
import com.android.billingclient.api.Purchase
import data.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import promotions.RemoteTvodProvider
import promotions.RemoteVodProvider
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.plans.OrderResponse
import ua.lormelor.common.models.vod.Collection
import ua.lormelor.common.models.vod.CollectionCollection
import ua.lormelor.common.models.vod.Video

/** The data of a server answer, or its failure as it came. */
internal fun <T> Result<DataResponse<T>>.mapData(): Result<T> = when (this) {
    is Result.Success -> Result.success(value.data)
    is Result.Failure -> this
}

/**
 * VOD lists from the VOD host; a category's collections and the videos bought here are kept locally
 * until cleared.
 */
class VodRepositoryImpl(
    private val remoteVodProvider: RemoteVodProvider,
    private val localVodProvider: VideoProvider,
    private val remoteTvodProvider: RemoteTvodProvider
) : VodRepository {
    override suspend fun clear() {
        localVodProvider.clearVideos()
    }

    override suspend fun getWatched(): Result<List<Video>> = remoteVodProvider.getWatched().mapData()

    override suspend fun getMain(): Result<List<Collection>> = remoteVodProvider.getMain().mapData()

    override suspend fun fetchCollection(collection: String): Result<Collection> =
        remoteVodProvider.getCollection(collection).mapData()

    override suspend fun fetchCollections(id: Int): Result<List<CollectionCollection>> {
        // One key per category, e.g. id 7 gives collections_7, so categories never overwrite each
        // other's saved lists.
        val key = "collections_$id"
        // A saved empty list counts as missing, so the call falls through to the server instead of
        // serving it.
        localVodProvider.getCollections(key)?.takeIf { it.isNotEmpty() }?.let { return Result.success(it) }
        val result = remoteVodProvider.getCollections(id).mapData()
        // Only a success is saved; a failure saves nothing and is returned as it came.
        if (result is Result.Success) localVodProvider.saveCollections(key, result.value)
        return result
    }

    override suspend fun getCollectionVideos(
        collectionId: Int,
        page: Int,
        genre: String?,
        sortOrder: String?,
        country: String?,
        year: String?,
        quality: String?,
        language: String?,
        minRating: Int?,
        maxRating: Int?
    ): Result<List<Video>> = remoteVodProvider.getCollectionVideos(
        collectionId, page, genre, sortOrder, country, year, quality, language, minRating, maxRating
    ).mapData()

    /** The plan's videos; none when they can't be had. */
    override suspend fun getVideos(planId: Int): List<Video> = remoteVodProvider.getPlanVideos(planId).getOrNull()?.data ?: emptyList()

    /**
     * Returned without mapData, so the result holds the provider's order response itself.
     */
    override suspend fun fetchOrder(movieId: Long, priceId: Int): Result<OrderResponse> =
        remoteTvodProvider.createOrder(movieId, priceId)

    /**
     * Only the purchase token is sent, together with the video id.
     */
    override suspend fun validatePurchase(videoId: Int, purchase: Purchase): Result<Unit> =
        remoteTvodProvider.validateGoogle(videoId, purchase.purchaseToken)

    /** Saved on the IO dispatcher: the database refuses the main thread, where the purchase poll runs. */
    override suspend fun purchaseVideo(video: Video) = withContext(Dispatchers.IO) {
        localVodProvider.saveVideo(video)
    }
}

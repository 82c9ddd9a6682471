/*
 * Most calls return a Result, so a server failure reaches the caller; getVideos returns a bare
 * list and purchaseVideo returns nothing. Buying a video uses three calls: fetchOrder creates an
 * order for a movie and price, validatePurchase sends a Google Play purchase for a video id, and
 * purchaseVideo keeps the video.
 */
package app.repo

import com.android.billingclient.api.Purchase
import data.Result
import ua.lormelor.common.models.plans.OrderResponse
import ua.lormelor.common.models.vod.Collection
import ua.lormelor.common.models.vod.CollectionCollection
import ua.lormelor.common.models.vod.Video

/**
 * VOD lists: the user's watched videos, the main collections, a collection and its videos, a plan's
 * videos; buying a video.
 */
interface VodRepository {
    suspend fun clear()
    suspend fun getWatched(): Result<List<Video>>
    suspend fun getMain(): Result<List<Collection>>
    suspend fun fetchCollection(collection: String): Result<Collection>
    suspend fun fetchCollections(id: Int): Result<List<CollectionCollection>>
    /**
     * Paged by page and collectionId; every filter is nullable and may be left unset.
     */
    suspend fun getCollectionVideos(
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
    ): Result<List<Video>>
    suspend fun getVideos(planId: Int): List<Video>
    suspend fun fetchOrder(movieId: Long, priceId: Int): Result<OrderResponse>
    suspend fun validatePurchase(videoId: Int, purchase: Purchase): Result<Unit>
    suspend fun purchaseVideo(video: Video)
}

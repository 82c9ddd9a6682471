package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.vod.Collection
import ua.lormelor.common.models.vod.CollectionCollection
import ua.lormelor.common.models.vod.Video

/** VOD lists: main collections, a category's collections, a collection's videos, the user's history and favourites. */
interface RemoteVodProvider {
    suspend fun getWatched(): Result<DataResponse<List<Video>>>

    suspend fun getMain(): Result<DataResponse<List<Collection>>>

    suspend fun getCollections(categoryId: Int): Result<DataResponse<List<CollectionCollection>>>

    suspend fun getCollection(slug: String): Result<DataResponse<Collection>>

    /** One page (from 1) of a collection's videos, filtered and sorted; null filters are left out. */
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
    ): Result<DataResponse<List<Video>>>

    suspend fun getPlanVideos(planId: Int): Result<DataResponse<List<Video>>>

    suspend fun getHistory(page: Int): Result<DataResponse<List<Video>>>

    suspend fun getFavorites(): Result<DataResponse<List<Video>>>

    suspend fun addToFavorite(videoId: Long): Result<Unit>

    suspend fun removeFromFavorite(videoId: Long): Result<Unit>
}

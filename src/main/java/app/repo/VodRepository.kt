package app.repo

import data.Result
import ua.lormelor.common.models.vod.Collection
import ua.lormelor.common.models.vod.CollectionCollection
import ua.lormelor.common.models.vod.Video

/** VOD lists: the user's watched videos, the main collections, a collection and its videos. */
interface VodRepository {
    suspend fun clear()
    suspend fun getWatched(): Result<List<Video>>
    suspend fun getMain(): Result<List<Collection>>
    suspend fun fetchCollection(collection: String): Result<Collection>
    suspend fun fetchCollections(id: Int): Result<List<CollectionCollection>>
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
}

/*
 * Implements the VOD list calls over VodApi only: each method hands its arguments to the matching
 * VodApi method inside Result.apiCall and returns that Result. The class holds no state, so calls
 * may come in any order. Paging and filtering are left to the server, and page and the filters are
 * passed through unchanged.
 */
package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.vod.Collection
import ua.lormelor.common.models.vod.CollectionCollection
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.network.VodApi

internal class RemoteVodProviderImpl(
    private val vodApi: VodApi
) : RemoteVodProvider {

    override suspend fun getWatched(): Result<DataResponse<List<Video>>> = Result.apiCall { vodApi.getWatched() }

    override suspend fun getMain(): Result<DataResponse<List<Collection>>> = Result.apiCall { vodApi.getMain() }

    override suspend fun getCollections(categoryId: Int): Result<DataResponse<List<CollectionCollection>>> =
        Result.apiCall { vodApi.getCollections(categoryId) }

    override suspend fun getCollection(slug: String): Result<DataResponse<Collection>> =
        Result.apiCall { vodApi.getCollection(slug) }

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
    ): Result<DataResponse<List<Video>>> = Result.apiCall {
        // The arguments are positional and must keep the declared order; swapping two of the same
        // type, such as genre and country, would still compile but would send the wrong filters.
        vodApi.getCollectionVideos(collectionId, page, genre, sortOrder, country, year, quality, language, minRating, maxRating)
    }

    override suspend fun getPlanVideos(planId: Int): Result<DataResponse<List<Video>>> =
        Result.apiCall { vodApi.getPlanVideos(planId) }

    override suspend fun getHistory(page: Int): Result<DataResponse<List<Video>>> =
        Result.apiCall { vodApi.getHistory(page) }

    override suspend fun getFavorites(): Result<DataResponse<List<Video>>> = Result.apiCall { vodApi.getFavorites() }

    /**
     * Favourite changes return Result<Unit>, so the updated list comes only from another
     * getFavorites call.
     */
    override suspend fun addToFavorite(videoId: Long): Result<Unit> = Result.apiCall { vodApi.addFavorite(videoId) }

    override suspend fun removeFromFavorite(videoId: Long): Result<Unit> =
        Result.apiCall { vodApi.removeFavorite(videoId) }
}

/*
 * Combines the remote search provider, a local search store and the preference that marks filters
 * as due. Search answers are stored per query, but filters live only in the in-memory field.
 * clearFilters is the one call that empties both.
 */
package app.repo

import app.data.UserSettings2
import app.data.VodLocalStore
import data.Result
import promotions.RemoteVodSearchProvider
import ua.lormelor.common.models.vod.FilterResponse
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.models.vod.VodSearch

/** VOD search; an answer is kept locally by its query and read back when the server fails. */
class VodSearchRepositoryImpl(
    private val remoteVodSearchProvider: RemoteVodSearchProvider,
    private val localVodSearchProvider: VodLocalStore,
    private val prefsProvider: UserSettings2
) : SearchRepository {
    /**
     * Null until the first successful fetch and after clearFilters; a failed fetch leaves it as it
     * was.
     */
    private var filters: FilterResponse? = null

    override suspend fun search(query: String): Result<VodSearch> {
        val result = remoteVodSearchProvider.search(query).mapData()
        // A failed search with a saved answer for the same query returns that answer as a success;
        // without one the failure is returned.
        if (result is Result.Success) localVodSearchProvider.saveSearch(query, result.value)
        else localVodSearchProvider.getSearch(query)?.let { return Result.success(it) }
        return result
    }

    override suspend fun clearFilters() {
        filters = null
        localVodSearchProvider.clearAll()
    }

    /** The filters last loaded, unless force is asked or the preferences say they are due. */
    override suspend fun fetchFilters(force: Boolean): Result<FilterResponse> {
        // Read once into a local, so the null check and the returned value use the same reference.
        val cached = filters
        if (!force && cached != null && !prefsProvider.shouldUpdateFilters()) return Result.success(cached)
        val result = remoteVodSearchProvider.getFilters().mapData()
        if (result is Result.Success) filters = result.value
        return result
    }

    override suspend fun getCollectionVideos(
        categoryId: Int,
        page: Int,
        genre: String?,
        sort: String?,
        country: String?,
        year: String?,
        audio: String?,
        subtitle: String?,
        typhlo: Int?,
        sign: Int?
    ): Result<List<Video>> = remoteVodSearchProvider.getCategoryVideos(
        categoryId, page, genre, sort, country, year, audio, subtitle, typhlo, sign
    ).mapData()
}

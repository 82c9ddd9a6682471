package app.repo

import data.Result
import ua.lormelor.common.models.vod.FilterResponse
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.models.vod.VodSearch

/** Search over videos, archived programmes and people, and the filter values. */
interface SearchRepository {
    suspend fun search(query: String): Result<VodSearch>
    suspend fun clearFilters()
    suspend fun fetchFilters(force: Boolean): Result<FilterResponse>

    /** One page (from 1) of a category's videos (0: every category) with the browse grid's filters. */
    suspend fun getCollectionVideos(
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
    ): Result<List<Video>>
}

package app.repo

import data.Result
import ua.lormelor.common.models.vod.FilterResponse
import ua.lormelor.common.models.vod.VodSearch

/** Search over videos, archived programmes and people, and the filter values. */
interface SearchRepository {
    suspend fun search(query: String): Result<VodSearch>
    suspend fun clearFilters()
    suspend fun fetchFilters(force: Boolean): Result<FilterResponse>
}

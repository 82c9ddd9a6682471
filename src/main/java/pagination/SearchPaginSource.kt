package pagination

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.repo.SearchRepository
import data.Result
import ua.lormelor.common.models.vod.Video

/**
 * Pages of the VOD browse grid: a category's videos (0 = all) with the filters chosen, in the
 * category grid's filter order.
 */
open class SearchPaginSource(
    private val searchRepo: SearchRepository,
    private val categoryId: Int,
    private val sort: String?,
    private val genre: String?,
    private val country: String?,
    private val year: String?,
    private val audio: String?,
    private val subtitle: String?,
    private val typhlo: Int?,
    private val sign: Int?,
) : PagingSource<Int, Video>() {

    override fun getRefreshKey(state: PagingState<Int, Video>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Video> {
        // Server pages are 1-based; an empty page ends the list.
        val page = params.key ?: 1
        val result = searchRepo.getCollectionVideos(categoryId, page, genre, sort, country, year, audio, subtitle, typhlo, sign)
        return if (result is Result.Success) {
            LoadResult.Page(result.data, null, if (result.data.isEmpty()) null else page + 1)
        } else {
            LoadResult.Error(Throwable(""))
        }
    }
}

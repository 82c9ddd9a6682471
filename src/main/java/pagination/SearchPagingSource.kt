package pagination

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.repo.SearchRepository
import data.Result
import ua.lormelor.common.models.vod.Video

/** Pages of all videos, unfiltered: the search screen's row before anything is searched. */
class SearchPagingSource(private val searchRepo: SearchRepository) : PagingSource<Int, Video>() {

    override fun getRefreshKey(state: PagingState<Int, Video>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Video> {
        // Server pages are 1-based; an empty page ends the list.
        val page = params.key ?: 1
        val result = searchRepo.getCollectionVideos(0, page, null, null, null, null, null, null, null, null)
        return if (result is Result.Success) {
            LoadResult.Page(result.data, null, if (result.data.isEmpty()) null else page + 1)
        } else {
            LoadResult.Error(Throwable(""))
        }
    }
}

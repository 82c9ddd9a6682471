/*
 * Pages history videos from the repository by page number, starting at 1 and loading forward only.
 * An empty result page stops further loading.
 */
package pagination

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import data.Result
import app.repo.HistoryRepository
import ua.lormelor.common.models.vod.Video

class HistoryPaginSource(
    private val historyRepo: HistoryRepository
) : PagingSource<Int, Video>() {

    override fun getRefreshKey(state: PagingState<Int, Video>): Int? {
        // With prevKey always null, this returns the anchor page's nextKey minus one, or null
        // after the last page, so a refresh then restarts at page 1.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Video> {
        val nextPage: Int = params.key ?: 1
        val responseData = historyRepo.getHistory(page = nextPage)

        // The when has no else branch, so it compiles only if Result has just these two cases.
        return when (responseData) {
            is Result.Success -> {
                LoadResult.Page(
                    data = responseData.data,
                    prevKey = null,
                    nextKey = if (responseData.data.isEmpty()) null else nextPage + 1
                )
            }
            is Result.Failure -> LoadResult.Error(
                Throwable("")
            )
        }
    }
}

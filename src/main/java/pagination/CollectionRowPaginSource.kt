/*
 * Serves an in-memory list of collections as leanback rows, one row per page, and the page key is
 * the index into that list. Each row is built through getRow only when Paging loads its index.
 */
package pagination

import androidx.leanback.widget.Row
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import ua.lormelor.common.models.vod.Collection

class CollectionRowPaginSource(
    private val collections: List<Collection>,
    private val getRow: (Collection) -> Row,
) : PagingSource<Int, Row>() {

    override fun getRefreshKey(state: PagingState<Int, Row>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                anchorPage.nextKey?.let { it - 1 } ?: anchorPage.prevKey?.plus(1)
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Row> {
        val nextPage: Int = params.key ?: 0
        // Keys must stay within the list's indices, so the list needs at least one collection.
        val collection = collections[nextPage]

        val data = listOf(getRow(collection))

        // With three collections, key 2 gives a null nextKey and key 0 gives a null prevKey.
        val key = if (nextPage == collections.size - 1) {
            null
        } else {
            nextPage.plus(1)
        }
        val prev = if (nextPage > 0) {
            nextPage.minus(1)
        } else {
            null
        }

        return LoadResult.Page(
            data = data,
            prevKey = prev,
            nextKey = key
        )
    }
}

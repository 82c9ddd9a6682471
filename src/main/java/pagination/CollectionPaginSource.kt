/*
 * Pages videos of one collection from the repository, with a fixed set of optional filters passed
 * unchanged on every request. Paging calls load with a page number, starting at 1. Each successful
 * page points forward to the next number until the repository returns an empty list.
 */
package pagination

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import data.Result
import app.repo.VodRepository
import ua.lormelor.common.models.vod.Video

class CollectionPaginSource(
    private val vodRepo: VodRepository,
    private val collectionId: Int,
    private val genre: String?,
    private val sortOrder: String?,
    private val country: String?,
    private val year: String?,
    private val quality: String?,
    private val language: String?,
    private val minRating: Int?,
    private val maxRating: Int?,
) : PagingSource<Int, Video>() {

    override fun getRefreshKey(state: PagingState<Int, Video>): Int? {
        // Every page has a null prevKey, so the refresh key comes from nextKey minus one: a page
        // loaded with key 3 has nextKey 4, which gives 3 again.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Video> {
        val nextPage: Int = params.key ?: 1
        val responseData = vodRepo.getCollectionVideos(
            collectionId = collectionId,
            page = nextPage,
            genre = genre,
            sortOrder = sortOrder,
            country = country,
            year = year,
            quality = quality,
            language = language,
            minRating = minRating,
            maxRating = maxRating
        )

        if (responseData is Result.Success) {
            return LoadResult.Page(
                data = responseData.data,
                prevKey = null,
                nextKey = if (responseData.data.isEmpty()) null else nextPage + 1
            )
        } else {
            return LoadResult.Error(
                Throwable("")
            )
        }
    }
}

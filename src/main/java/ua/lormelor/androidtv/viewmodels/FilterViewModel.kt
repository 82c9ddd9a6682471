/*
 * Feeds a leanback PagingDataAdapter with filtered search results. Each setupPagingSource call
 * cancels the previous collecting job, builds a Pager of 20-item pages backed by SearchPaginSource
 * with the given filters, and pipes every PagingData emission into the adapter. The pagingData and
 * pagingJob fields hold only the latest call's state, so successive calls replace each other
 * rather than stack.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.leanback.paging.PagingDataAdapter
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import pagination.SearchPaginSource
import app.repo.AppRepository
import app.repo.SearchRepository
import ua.lormelor.common.models.vod.Video
import viewmodels.BaseFilterViewModel

class FilterViewModel(
    private val appRepo: AppRepository, private val searchRepo: SearchRepository
) : BaseFilterViewModel(appRepo, searchRepo) {

    private var pagingData: Flow<PagingData<Video>>? = null

    private var pagingJob: Job? = null

    fun setupPagingSource(
        adapter: PagingDataAdapter<Video>?,
        categoryId: Int,
        sort: String?,
        genre: String?,
        country: String?,
        year: String?,
        audio: String?,
        subtitle: String?,
        typhlo: Int?,
        sign: Int?,
    ) {
        pagingData = null
        // Cancelling first stops the old collector, so results from an earlier filter set can no
        // longer be submitted into the same adapter.
        pagingJob?.cancel()
        pagingJob = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The lambda is a factory: Pager calls it again for a fresh SearchPaginSource
                // whenever the data is refreshed or the source is invalidated.
                pagingData = Pager(PagingConfig(pageSize = 20)) {
                    SearchPaginSource(
                        searchRepo,
                        categoryId,
                        sort,
                        genre,
                        country,
                        year,
                        audio,
                        subtitle,
                        typhlo,
                        sign
                    )
                }.flow
                // This collect does not return until this job or viewModelScope is cancelled. With a null
                // adapter every emission is dropped.
                pagingData!!.collect {
                    adapter?.submitData(it)
                }
            }
        }
    }
}

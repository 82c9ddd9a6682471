/*
 * Runs a text search that merges matching channels from the local channel repository with remote
 * video and people results, and publishes the merged outcome as a Resource through LiveData. Each
 * search call cancels the previous job, posts a loading state, and then builds the result on the
 * IO dispatcher. A separate pager streams paged video search results into a Leanback adapter.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.leanback.paging.PagingDataAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import pagination.SearchPagingSource
import app.repo.ChannelsRepository
import app.repo.SearchRepository
import connection.Resource
import data.Result
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.vod.People
import ua.lormelor.common.models.vod.Video

class SearchViewModel(private val searchRepo: SearchRepository, private val channelsRepo: ChannelsRepository) :
        ViewModel() {

    private val results = MutableLiveData<Resource<SearchResult>>()

    fun getResults() = results

    private var currentSearch: Job? = null
    private var currentQuery: String? = null

    fun getQuery() = currentQuery

    fun clearQuery() {
        // Setting an empty string rather than null means a later search for the previous text is
        // no longer skipped as a repeat.
        currentQuery = ""
    }

    fun search(query: String) {
        Logger.log("search $query")
        // Repeating the current query is ignored, so no loading state is posted and no request is
        // sent.
        if (query == currentQuery) return
        currentQuery = query

        currentSearch?.cancel()

        results.postValue(Resource.loading(true))

        currentSearch = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val q = getQuery()
                // An empty query posts an empty success without calling either repository.
                if (q.isNullOrEmpty()) {
                    results.postValue(Resource.success(SearchResult(emptyList(), emptyList(), emptyList())))
                    return@withContext
                }

                // At most 30 channels are kept, taken after sorting by number.
                val localChannels = filterChannelsByQuery(query).take(30)

                val searchResults = when (val resp = searchRepo.search(query)) {
                    is Result.Success -> resp.value
                    is Result.Failure -> null
                }
                val catchup = searchResults?.catchup?.list ?: emptyList()
                val videos = searchResults?.videos?.list ?: emptyList()
                // Catchup items come before regular videos.
                val videosCombined = (catchup + videos)
                val people = searchResults?.peoples?.list ?: emptyList()
                results.postValue(Resource.success(SearchResult(localChannels, videosCombined, people)))
            }
        }
    }

    fun setupPaginSource(adapter: PagingDataAdapter<Video>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The collection runs for as long as viewModelScope is active, and the factory
                // creates a new paging source each time one is needed.
                Pager(
                        config = PagingConfig(pageSize = 20),
                        pagingSourceFactory = { SearchPagingSource(searchRepo) }
                        )
                        .flow
                        .collect { adapter.submitData(it) }
            }
        }
    }

    private fun filterChannelsByQuery(query: String): List<Channel> {
        return channelsRepo.getChannels().filter {
            // Matching is a case-insensitive substring test, so "news" matches a channel named
            // "NEWS 24".
            it.name.uppercase().contains(query.uppercase())
                    || it.searchHelp.uppercase().contains(query.uppercase())

        }.sortedWith(ChannelNumberComparator())
    }

    // Channels without a positive number are sorted as if numbered 1000.
    private class ChannelNumberComparator : Comparator<Channel> {
        /**
         * For example, numbers 5, 0 and 1200 sort as 5, 0 and then 1200, because 0 compares as
         * 1000.
         */
        override fun compare(o1: Channel, o2: Channel): Int {
            val n1 = if (o1.number > 0) o1.number else 1000
            val n2 = if (o2.number > 0) o2.number else 1000
            return compareValues(n1, n2)
        }

    }

    data class SearchResult(
        val channels: List<Channel>,
        val videos: List<Video>,
        val people: List<People>,
    )
}

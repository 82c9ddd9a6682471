/*
 * Exposes channel lists and the user read straight from repositories, a favorites load wrapped as
 * a Resource flow, and paged history pushed into a leanback adapter. This class sets initialLoad
 * to true and never changes it.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.leanback.paging.PagingDataAdapter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import connection.Resource
import data.Result
import pagination.HistoryPaginSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import config.App
import app.repo.AppRepository
import app.repo.ChannelsRepository
import app.repo.HistoryRepository
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.User
import ua.lormelor.common.models.vod.Video

class HistoryViewModel(
    private val appRepo: AppRepository,
    private val channelsRepo: ChannelsRepository,
    private val historyRepo: HistoryRepository
) : ViewModel() {
    var initialLoad: Boolean = true

    fun getChannels(): List<Channel> = channelsRepo.getChannels()
    fun getFavoriteChannels(): List<Channel> = channelsRepo.getFavoriteChannels()
    fun getUser(): User? = appRepo.getUser()

    /**
     * The flow is cold, so nothing runs until it is collected. It then emits loading, followed by
     * success or failure according to the repository result. flowOn runs the repository call on IO
     * while the collector keeps its own dispatcher.
     */
    fun loadFavorite(refresh: Boolean): Flow<Resource<List<Video>>> = flow {
        emit(Resource.loading(true))
        when (val response = historyRepo.loadFavorites(refresh)) {
            is Result.Success -> {
                emit(Resource.success(response.data))
            }
            is Result.Failure -> {
                emit(Resource.failure(response.error))
            }
        }
    }.flowOn(Dispatchers.IO)

    fun setupHistoryPagingSource(
        adapter: PagingDataAdapter<Video>,
    ) {
        // The launched job is not stored. The collect below suspends until viewModelScope is
        // cancelled, so each call starts another independent collector.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val pagingData = Pager(
                    config = PagingConfig(
                        pageSize = App.PAGE_SIZE,
                        prefetchDistance = 1
                    ),
                ) {
                    HistoryPaginSource(historyRepo)
                }.flow

                pagingData.collect {
                    adapter.submitData(it)
                }
            }
        }
    }
}

/*
 * Serves a TV main screen by extending BaseMainViewModel, passing it every dependency except the
 * popups repository. Each action runs as a coroutine in viewModelScope. Collections are fetched
 * into a paging adapter, and Pager flows feed videos or list rows into leanback
 * PagingDataAdapters. Popup show and close events go to the popups repository, and Glide
 * disk-cache clearing is throttled through a deadline stored in Screen.timestamp. The paging
 * methods collect with collectLatest until the scope is cancelled, so each further call starts
 * another collector feeding its adapter.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.leanback.paging.PagingDataAdapter
import android.content.Context
import android.net.ConnectivityManager
import androidx.leanback.widget.ListRow
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import data.Result
import com.bumptech.glide.Glide
import config.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import pagination.CollectionPaginSource
import pagination.CollectionRowPaginSource
import prefs.Screen
import app.repo.AppRepository
import app.repo.ChannelsRepository
import app.repo.PlansRepository
import app.repo.PopupsRepository
import app.repo.VodRepository
import ua.lormelor.common.models.ApiError
import ua.lormelor.common.models.StartupPopup
import ua.lormelor.common.models.vod.Collection
import ua.lormelor.common.models.vod.CollectionCollection
import ua.lormelor.common.models.vod.Video
import java.util.concurrent.TimeUnit
import viewmodels.BaseMainViewModel

class MainViewModel(
    private val appRepo: AppRepository,
    private val vodRepo: VodRepository,
    private val channelsRepo: ChannelsRepository,
    private val connectivityManager: ConnectivityManager,
    private val popupsRepo: PopupsRepository,
    private val plansRepo: PlansRepository,
) : BaseMainViewModel(
    appRepo,
    vodRepo,
    channelsRepo,
    connectivityManager,
    plansRepo
) {

    /**
     * Current position
     */
    var currentPosition: Int = 0

    /**
     * Clear glide cache at most once every 10 hours
     */
    fun clearGlide(context: Context) {
        // Screen.timestamp holds the earliest time of the next clear, and a value of zero or less
        // lets the clear proceed. For example, after a clear at time T the deadline becomes T +
        // 36,000,000 ms, so a call at T + 5 h returns here.
        if (Screen.timestamp > 0 && System.currentTimeMillis() < Screen.timestamp)
            return

        // The deadline is stored before the clear is launched, so a second call made while the
        // clear is still running returns early instead of starting another one.
        Screen.timestamp = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(10)

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Glide's clearDiskCache must not run on the main thread, hence the IO context.
                Glide.get(context).clearDiskCache()
            }
        }
    }

    /**
     * Close the popup
     */
    fun closePopup(startupPopup: StartupPopup) {
        viewModelScope.launch {
            popupsRepo.close(startupPopup.id)
        }
    }

    /**
     * Last error
     */
    fun getLastError(): ApiError? {
        return appRepo.lastError
    }

    /**
     * Load collections, optionally showing placeholders until they arrive
     */
    fun loadCollections(id: Int, adapter: PagingDataAdapter<CollectionCollection>, addPlaceholders: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (addPlaceholders)
                    // Placeholders are submitted before the fetch starts, so the row shows 10
                    // items while the request is in flight.
                    adapter.submitData(PagingData.from(CollectionCollection.getPlaceholders(10)))

                val result = vodRepo.fetchCollections(id)
                // Only a Success result replaces the items, so on any other result the 10
                // placeholders, if added, stay visible.
                if (result is Result.Success) {
                    // The fetched items are copied into a new list and submitted on the main
                    // dispatcher.
                    withContext(Dispatchers.Main) {
                        val items: ArrayList<CollectionCollection> = ArrayList()
                        items.addAll(result.data)
                        Logger.log("loadCollection: $items")
                        adapter.submitData(PagingData.from(items))
                    }
                }
            }
        }
    }

    /**
     * The factory lambda builds a new CollectionPaginSource with the same filters whenever Pager
     * needs a fresh source, for example after invalidation, and null filters are passed through
     * unchanged.
     */
    fun setupCollectionPagingSource(
        collectionId: Int,
        adapter: PagingDataAdapter<Video>,
        genre: String? = null,
        sort: String? = null,
        country: String? = null,
        year: String? = null,
        quality: String? = null,
        language: String? = null,
        ratingFrom: Int? = null,
        ratingTo: Int? = null
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                Pager(
                    PagingConfig(pageSize = App.PAGE_SIZE, prefetchDistance = 1), pagingSourceFactory = {
                        CollectionPaginSource(
                            vodRepo,
                            collectionId,
                            genre,
                            sort,
                            country,
                            year,
                            quality,
                            language,
                            ratingFrom,
                            ratingTo
                        )
                    }).flow.collectLatest {
                    // Because of collectLatest, a newer PagingData emission cancels this
                    // submitData call if it is still suspended for the previous one.
                    adapter.submitData(it)
                }
            }
        }
    }

    /**
     * Row paging source
     */
    fun buildRows(adapter: PagingDataAdapter<ListRow>, collections: List<Collection>, mapper: (Collection) -> ListRow) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The configuration asks for one row per page and keeps loading about three items
                // ahead of the last one accessed.
                Pager(
                    PagingConfig(
                        pageSize = 1,
                        prefetchDistance = 3
                    ),
                    pagingSourceFactory = { CollectionRowPaginSource(collections, mapper) }
                ).flow.collectLatest { rows -> adapter.submitData(rows.map { it as ListRow }) }
            }
        }
    }

    /**
     * View the [startupPopup] for user
     */
    fun viewPopup(startupPopup: StartupPopup) {
        viewModelScope.launch {
            popupsRepo.show(startupPopup.id)
        }
    }
}

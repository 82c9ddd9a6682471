/*
 * Holds search filters for a screen and exposes them as LiveData in a loading, success or error
 * resource. refreshFilters sets loading, fetches from the search repository off the main thread
 * and posts the outcome. A flag records whether the last fetch succeeded, so loadFiltersIfNeeded
 * can skip repeat fetches. clear wipes the repository's stored filters and then refetches.
 */
package viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repo.AppRepository
import app.repo.SearchRepository
import logging.Logger
import connection.Resource
import data.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.lormelor.common.models.vod.FilterResponse

abstract class BaseFilterViewModel(
    private val appRepo: AppRepository,
    private val searchRepo: SearchRepository
) :
    ViewModel() {

    /**
     * True only after the last fetch succeeded; a failure resets it, so the next
     * loadFiltersIfNeeded call fetches again.
     */
    private var filtersLoaded: Boolean = false

    fun clear() {
        viewModelScope.launch {
            searchRepo.clearFilters()
            // Runs only after clearFilters returns, so the refetch sees the cleared state.
            refreshFilters()
        }
    }

    override fun onCleared() {
        // viewModelScope is cancelled here, so the cleanup runs in its own scope
        CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
            searchRepo.clearFilters()
        }
        super.onCleared()
    }

    private val filtersLiveData: MutableLiveData<Resource<FilterResponse>> by lazy {
        MutableLiveData<Resource<FilterResponse>>()
    }

    val filters: MutableLiveData<Resource<FilterResponse>>
        get() = filtersLiveData

    fun refreshFilters(force: Boolean = true) {
        Logger.log("refreshFilters")

        // Set with value rather than postValue, so callers must be on the main thread; the results
        // use postValue because they arrive on Dispatchers.Default.
        filters.value = Resource.loading(true)
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                when (val result = searchRepo.fetchFilters(force)) {
                    is Result.Success -> {
                        Logger.log("result success")
                        filtersLoaded = true
                        filters.postValue(Resource.success(result.data))
                    }
                    is Result.Failure -> {
                        filtersLoaded = false
                        Logger.log("result error ${result.error}")
                        filters.postValue(Resource.error(result.error))
                    }
                }
            }
        }
    }

    fun loadFiltersIfNeeded() {
        if (!filtersLoaded) {
            // Uses the default force of true.
            refreshFilters()
        }
    }
}

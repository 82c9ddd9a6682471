/*
 * An abstract ViewModel that mirrors AppRepository state into LiveData for screens and turns
 * repository calls into Resource values. Two coroutines started in init collect the settings flow
 * and the update-state flow for as long as viewModelScope lives: settings go to settingsLiveData,
 * and update results go to loadingLiveData and then resultLiveData. Most other methods read
 * straight from AppRepository. loadCollection and refreshSchemes convert Result.Success and
 * Result.Failure into the matching Resource.
 */
package viewmodels

import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repo.AppRepository
import app.repo.ChannelsRepository
import app.repo.PlansRepository
import app.repo.VodRepository
import connection.Resource
import data.Result
import connection.AppConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import ua.lormelor.common.models.ApiError
import ua.lormelor.common.models.ColorScheme
import ua.lormelor.common.models.User
import ua.lormelor.common.models.UserSettings
import ua.lormelor.common.models.vod.Collection
import ua.lormelor.common.models.vod.Configuration
import ua.lormelor.common.models.vod.Video

abstract class BaseMainViewModel(
    private val appRepository: AppRepository,
    private val vodRepository: VodRepository,
    private val channelsRepository: ChannelsRepository,
    private val connectivityManager: ConnectivityManager,
    private val plansRepository: PlansRepository
) : ViewModel() {

    internal val settingsLiveData: MutableLiveData<UserSettings> by lazy { MutableLiveData<UserSettings>() }
    private val resultLiveData: MutableLiveData<Resource<Unit>> = MutableLiveData<Resource<Unit>>()
    private val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    internal val schemesLiveData: MutableLiveData<Resource<List<ColorScheme>>> by lazy { MutableLiveData<Resource<List<ColorScheme>>>() }

    fun getAppRepo(): AppRepository = appRepository

    init {
        viewModelScope.launch {
            // collectLatest drops the previous value's block when a newer value arrives, so only
            // the latest settings are written.
            appRepository.settingsFlow().collectLatest {
                settingsLiveData.setValue(it)
            }
        }
        viewModelScope.launch {
            appRepository.updateState.collectLatest { result ->
                when (result) {
                    is Resource.Success -> {
                        loadingLiveData.setValue(true)
                        settingsLiveData.setValue(appRepository.settings)
                    }

                    is Resource.Failure -> {
                        // A failure with status -3 is the only case that sets the loading flag to
                        // false; every other failure, like a success, sets it to true.
                        if (result.error.status == -3) {
                            loadingLiveData.setValue(false)
                        } else {
                            loadingLiveData.setValue(true)
                        }
                    }

                    else -> {}
                }
                // Every update result, including Loading and other states, is forwarded here after
                // the loading flag, so observers see the new flag first.
                resultLiveData.setValue(result)
            }
        }
    }

    fun setScheme(colorScheme: ColorScheme) {
        // viewModelScope runs on the main dispatcher, so setValue is allowed inside this block and
        // runs once setScheme returns.
        viewModelScope.launch {
            appRepository.setScheme(colorScheme);
            settingsLiveData.setValue(appRepository.settings);
        }
        // This post is made without waiting for the launched block, so it can carry settings read
        // before setScheme finishes if that call suspends.
        getSettingsLiveData().postValue(appRepository.settings)
    }

    fun getUserSettings(): UserSettings? = appRepository.settings

    fun setNotificationsEnabled(enabled: Boolean) {
        appRepository.setNotifications(enabled);
    }

    fun checkUpdate() {
        // Returns early so a second check cannot start while a check is already loading.
        if (appRepository.updateState.value is Resource.Loading<*>) {
            return
        }
        appRepository.checkForUpdate()
        viewModelScope.launch {
            if (appRepository.isUpdateAvailable()) {
                // A success here is set on resultLiveData directly, in addition to whatever the
                // updateState collector forwards.
                getResultLiveData().setValue(Resource.success(Unit))
            }
        }
    }

    fun getLoadingLiveData(): MutableLiveData<Boolean> = loadingLiveData

    fun getResultLiveData(): MutableLiveData<Resource<Unit>> = resultLiveData

    fun getSchemesLiveData(): MutableLiveData<Resource<List<ColorScheme>>> = schemesLiveData

    fun getSettingsLiveData(): MutableLiveData<UserSettings> = settingsLiveData

    fun getUser(): User? = appRepository.getUser()

    fun getConfiguration(): Configuration? = appRepository.getConfiguration()

    fun getConfigurationResult(): Result<Configuration>? = appRepository.getConfigurationResult()

    fun getCollections(): List<Collection>? = appRepository.getCollections()

    fun getVideos(): List<Video>? = appRepository.getVideos()

    fun isAuthorized(): Boolean {
        // The config flag overrides the error check and always reports unauthorized.
        if (AppConfig.FORCE_UNAUTHORIZED) return false
        val lastError: ApiError? = appRepository.lastError
        // Only a last error with status 516 counts as unauthorized; for example, no error or
        // status 500 returns true.
        return (lastError == null || lastError.status != 516)
    }

    val isConnected: Boolean get() = appRepository.isOnline

    suspend fun loadCollection(collection: String): Flow<Resource<Collection>> {
        // The flow is cold: nothing is fetched until it is collected, and each collection fetches
        // again.
        return flow {
            emit(Resource.loading(true))
            val result = vodRepository.fetchCollection(collection)
            // A result that is neither Success nor Failure emits nothing after the loading value.
            if (result is Result.Success<Collection>) {
                emit(Resource.success(result.data))
            } else if (result is Result.Failure) {
                emit(Resource.failure(result.error))
            }
        }
    }

    suspend fun loadWatched(): List<Video> {
        // Refreshes first so the returned list reflects the repository after the fetch.
        appRepository.refreshVideos()
        return appRepository.getVideos()
    }

    fun startLoading() {
        // postValue lets this be called from any thread; the value reaches observers on the main
        // thread.
        getResultLiveData().postValue(Resource.loading(true))
    }

    fun logout() {
        viewModelScope.launch { appRepository.logout() }
    }

    fun reset() {
        appRepository.reset()
    }

    fun refreshSchemes() {
        viewModelScope.launch {
            val result = appRepository.getSchemes()
            // A result that is neither Success nor Failure leaves schemesLiveData unchanged.
            if (result is Result.Success<List<ColorScheme>>) {
                schemesLiveData.value = Resource.success(result.data)
            } else if (result is Result.Failure) {
                schemesLiveData.value = Resource.failure(result.error)
            }
        }
    }

}

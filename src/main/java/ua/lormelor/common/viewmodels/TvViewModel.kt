/*
 * A view model that holds TV screen state in LiveData and passes channel, category, program, plan,
 * banner, settings and user queries to the injected repositories. Most getters return repository
 * results directly. Favorite changes and lite program loading run as coroutines in viewModelScope.
 * loadFullPrograms fetches one channel's schedule off the main thread, reports success or failure
 * to a listener, and writes loading, success or error into fullProgramsLiveData only while that
 * channel is the one in channelLiveData. Callers that observe fullProgramsLiveData should
 * therefore set channelLiveData before requesting programs.
 */
package ua.lormelor.common.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.repo.AppRepository
import app.repo.ChannelLoadListener
import app.repo.ChannelsRepository
import app.repo.PlansRepository
import app.repo.ProgramRepository
import app.repo.UserRepo
import connection.Resource
import data.Result
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.ChannelCategory
import ua.lormelor.common.models.Program

class TvViewModel(
    private val appRepository: AppRepository,
    private val channelsRepository: ChannelsRepository,
    private val programsRepository: ProgramRepository,
    private val plansRepository: PlansRepository,
    private val userRepository: UserRepo
) : ViewModel() {

    private val categoryLiveData: MutableLiveData<ChannelCategory> by lazy { MutableLiveData<ChannelCategory>() }
    val channelLiveData: MutableLiveData<Channel> by lazy { MutableLiveData<Channel>() }
    val fullProgramsLiveData: MutableLiveData<Resource<List<Program>>> by lazy { MutableLiveData<Resource<List<Program>>>() }
    val programLiveData: MutableLiveData<Program> by lazy { MutableLiveData<Program>() }
    /**
     * Starts at AIR, so observers get a mode before anything sets one; like the other LiveData
     * fields, it is created on first access.
     */
    val playbackModeLiveData: MutableLiveData<PlaybackMode> by lazy { MutableLiveData<PlaybackMode>(PlaybackMode.AIR) }

    fun getPreviousProgram(program: Program, channel: Channel) = programsRepository.getPreviousProgram(program, channel)

    fun getCurrentProgram(channel: Channel) = programsRepository.getCurrentProgram(channel)

    /**
     * Makes the same repository call as getCurrentProgram, but its parameter accepts a null
     * channel.
     */
    fun getLiveProgram(channel: Channel?) = programsRepository.getCurrentProgram(channel)

    fun getChannelPlans(channel: Channel) = plansRepository.getPlans(channel)

    fun getPlaylistCollections() = channelsRepository.getPlaylistCollections()

    fun getNextProgram(program: Program, channel: Channel) = programsRepository.getNextProgram(program, channel)

    fun getSettings() = appRepository.settings

    fun getTopBanners() = channelsRepository.getTopBanners()

    // Banners of type 2 or with a "play" action
    fun getPlayableTopBanners() = getTopBanners().filter { it.type == 2 || it.action.startsWith("play") }

    fun getChannels() = channelsRepository.getChannels()

    fun getFavoriteChannels() = channelsRepository.getFavoriteChannels()

    fun getUser() = appRepository.getUser()

    fun isAuthorized() = appRepository.isAuthorized()

    fun refreshChannels() {
        channelsRepository.refreshChannels()
    }

    fun removeChannelFromFavorites(channel: Channel) {
        // The launch is tied to viewModelScope, so an add or remove still pending when the view
        // model is cleared is cancelled.
        viewModelScope.launch {
            channelsRepository.removeFromFavorites(channel)
        }
    }

    fun setSelectedProgram(program: Program) {
        programLiveData.value = program
    }

    fun refreshFavorites() {
        channelsRepository.refreshFavorites()
    }

    fun addChannelToFavorites(channel: Channel) {
        viewModelScope.launch {
            channelsRepository.addToFavorites(channel)
        }
    }

    fun getFavoriteCategory(): ChannelCategory {
        return channelsRepository.getFavoriteCategory()
    }

    fun loadLitePrograms() {
        viewModelScope.launch {
            // The lite programs are requested for every channel, not only the visible ones;
            // nothing here keeps the result.
            val channels = channelsRepository.getAllChannels()
            programsRepository.getLitePrograms(channels)
        }
    }

    fun getCategoryById(id: Long): ChannelCategory? {
        return channelsRepository.getCategoryById(id)
    }

    /**
     * Scans the full channel list on each call and returns the first match, or null when no
     * channel has that id.
     */
    fun getChannelById(id: Int) = getAllChannels().firstOrNull { it.id == id }

    /**
     * The slug is compared with the channel's url field.
     */
    fun getChannelBySlug(slug: String) = getAllChannels().firstOrNull { it.url == slug }

    fun getCategoryList() = channelsRepository.getCategoryList()

    fun getCategories() = channelsRepository.getCategories()

    fun getAllChannels() = channelsRepository.getAllChannels()

    /**
     * A category with a null channel list counts as empty, so getCategoryChannelCount returns 0
     * for it.
     */
    fun getCategoryChannels(category: ChannelCategory) = category.getChannels() ?: emptyList()

    fun getCategoryChannelCount(category: ChannelCategory) = getCategoryChannels(category).size

    fun getVisibleChannels() = channelsRepository.getVisibleChannels()

    fun getRecentCategory() = channelsRepository.getRecentCategory()

    fun loadFullPrograms(channel: Channel?, listener: ChannelLoadListener) {
        // A null channel returns at once, with no LiveData change and no listener call.
        if (channel == null) return
        // Program state is only published for the currently selected channel
        if (channel.id == channelLiveData.value?.id) {
            fullProgramsLiveData.value = Resource.loading<List<Program>>(true)
        }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The repository call runs on the IO dispatcher. The result handling switches to
                // Main because LiveData.value may only be set on the main thread.
                val result = programsRepository.getFullPrograms(channel.id)
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result.Success -> {
                            // On success the listener hears first and then LiveData is updated; on
                            // failure LiveData is updated first and then the listener is told.
                            listener.onLoaded(result.value.programs, channel)
                            // The selection is checked again because it can change during the
                            // fetch. A late result for a channel that is no longer selected then
                            // does not overwrite the state of the current one.
                            if (channel.id == channelLiveData.value?.id) {
                                fullProgramsLiveData.value = Resource.success(result.value.programs)
                            }
                        }
                        is Result.Failure -> {
                            if (channel.id == channelLiveData.value?.id) {
                                fullProgramsLiveData.value = Resource.error(result.exception)
                            }
                            listener.onError(channel)
                        }
                    }
                }
            }
        }
    }

    fun getDefaultCategory() = channelsRepository.getDefaultCategory()

    /**
     * Values held by playbackModeLiveData.
     */
    enum class PlaybackMode {
        AIR,
        TIMESHIFT,
        ARCHIVE,
        FUTURE
    }
}

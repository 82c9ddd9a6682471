/*
 * Backs a video detail screen: it loads a video, the details of a person, streams and trailers,
 * and forwards likes, dislikes, favorites and saves to the repositories. Video and person results
 * go out through LiveData as Resource states (loading, then success or failure), while streams and
 * trailers come back as cold flows that run on the IO dispatcher. refreshVideo fills videoLiveData
 * from the in-memory video, then the downloaded copy, then the network, and stores the downloaded
 * links for that id on every path. getFallback reads the last successful value of videoLiveData,
 * so it gives a flow only after refreshVideo has published a success.
 */
package ua.lormelor.common.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repo.AppRepository
import app.repo.ChannelsRepository
import app.repo.DownloadRepository
import app.repo.HistoryRepository
import app.repo.VideoRepository
import connection.AppConfig
import app.common.ClipManager
import connection.ConnectionQualityManager
import logging.Logger
import data.Event
import connection.Resource
import data.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.User
import ua.lormelor.common.models.download.DownloadBitrates
import ua.lormelor.common.models.download.DownloadedLinks
import ua.lormelor.common.models.vod.Configuration
import ua.lormelor.common.models.vod.People
import ua.lormelor.common.models.vod.Stream
import ua.lormelor.common.models.vod.Video

class VideoViewModel(
    private val videoRepo: VideoRepository,
    private val historyRepo: HistoryRepository,
    val appRepo: AppRepository,
    private val channelsRepo: ChannelsRepository,
    private val downloadRepo: DownloadRepository
) : ViewModel() {

    val videoLiveData by lazy { MutableLiveData<Resource<Video>>() }
    val peopleLiveData by lazy { MutableLiveData<Resource<People>>() }
    val loadingLiveData by lazy { MutableLiveData<Boolean>() }


    private val bitratesLiveData by lazy { MutableLiveData<Resource<Event<DownloadBitrates>>>() }
    private val namesLiveData by lazy { MutableLiveData<Resource<Event<Map<Long, String>>>>() }


    /**
     * Replaced on every refreshVideo call with the links stored for the requested id, on both the
     * cached and the loading path.
     */
    private var downloadedLinks: List<DownloadedLinks>? = emptyList()

    fun updatePerson(id: Long) {
        // Set synchronously with value, so this must be called on the main thread; the result
        // comes back from the coroutine with postValue.
        peopleLiveData.value = Resource.loading(true)
        viewModelScope.launch {
            when (val result = videoRepo.getPerson(id)) {
                is Result.Success -> peopleLiveData.postValue(Resource.success(result.data))
                is Result.Failure -> peopleLiveData.postValue(Resource.failure(result.error))
            }
        }
    }

    /**
     * Outside debug builds, a missing settings chain and an empty color both yield null.
     */
    fun getClipColor(): String? {
        // In debug builds the default clip always wins and the settings are never read.
        if (AppConfig.DEBUG) {
            return ClipManager.getDefaultClip()
        }
        val color = appRepo.settings?.ui?.colorScheme?.clip
        if (color != null && color.isNotEmpty()) {
            return color
        }
        return null
    }

    fun delVideoFromFavorite(video: Video) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                historyRepo.removeFromFavorite(video)
            }
        }
    }

    /**
     * Linear search over the repository's channel list; null when no id matches, the first match
     * when ids repeat.
     */
    fun getChannel(id: Int): Channel? {
        return channelsRepo.getChannels().find { it.id == id }
    }

    fun getConfiguration(): Configuration? {
        return appRepo.getConfiguration()
    }

    /**
     * Cold flow: each collection calls the repository again and emits loading followed by exactly
     * one success or failure, with the request moved off the collector's thread by flowOn.
     */
    fun getProgramTrailer(video: Video): Flow<Resource<Stream>> {
        return flow {
            emit(Resource.loading(true))
            when (val result = videoRepo.getProgramTrailer(video.id)) {
                is Result.Success -> emit(Resource.success(result.data))
                is Result.Failure -> emit(Resource.failure(result.error))
            }
        }.flowOn(Dispatchers.IO)
    }

    /** The trailer of the video loaded last, played where its stream is refused; null when it has none. */
    fun getFallback(): Flow<Resource<Stream>>? {
        // Only a Success state counts, so this returns null before any refresh, while loading and
        // after a failure.
        val video = (videoLiveData.value as? Resource.Success)?.data ?: return null
        // trailer is compared with true, so both false and null give no fallback.
        return if (video.trailer == true) getProgramTrailer(video) else null
    }

    /**
     * Same loading-then-result shape as getProgramTrailer; quality is passed through unchanged and
     * may be null.
     */
    fun getStream(id: Long, trailer: Boolean, quality: String?): Flow<Resource<Stream>> {
        return flow {
            emit(Resource.loading(true))
            when (val result = videoRepo.getStream(id, trailer, quality)) {
                is Result.Success -> emit(Resource.success(result.data))
                is Result.Failure -> emit(Resource.failure(result.error))
            }
        }.flowOn(Dispatchers.IO)
    }

    fun getUser(): User? {
        return appRepo.getUser()
    }

    fun putDislike(video: Video) {
        viewModelScope.launch {
            // Launched in viewModelScope, so it is cancelled if the ViewModel is cleared first.
            videoRepo.putDislike(video)
        }
    }

    fun putLike(video: Video) {
        viewModelScope.launch {
            videoRepo.putLike(video)
        }
    }

    fun saveVideo(video: Video) {
        // Runs synchronously on the caller's thread, unlike the favorite calls, which switch to
        // IO.
        videoRepo.save(video)
    }

    fun putVideoToFavorite(video: Video) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                historyRepo.addToFavorite(video)
            }
        }
    }

    fun refreshVideo(id: Long, type: String, local: Boolean) {
        viewModelScope.launch {
            // The loading flag carries the connection status rather than true.
            loadingLiveData.postValue(ConnectionQualityManager.getHasConnection())
        }
        // With local false, both the in-memory video and the downloaded copy are skipped and the
        // network is always used.
        val cachedVideo = if (local) videoRepo.getLocalVideo() else null
        Logger.log("refreshVideo: local ${cachedVideo?.title}")
        // A cached video with the same id is shown without a network request
        if (cachedVideo != null && cachedVideo.id == id) {
            viewModelScope.launch {
                downloadedLinks = withContext(Dispatchers.IO) { downloadRepo.getDownloadedLinks(id) }
                // The links are stored before the video is published, so they are already set when
                // observers receive it.
                videoLiveData.value = Resource.success(cachedVideo)
            }
            return
        }

        // The loading state is posted only on this path; the in-memory hit goes straight to
        // success.
        videoLiveData.value = Resource.loading(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                downloadedLinks = downloadRepo.getDownloadedLinks(id)
                val downloadedVideo = if (local) downloadRepo.getVideo(id) else null
                Logger.log("refreshVideo: downloaded ${downloadedVideo?.title}")
                if (downloadedVideo != null) {
                    // A downloaded copy is flagged shouldContinue = false, published, and ends the
                    // lookup without a network request.
                    downloadedVideo.shouldContinue = false
                    videoLiveData.postValue(Resource.success(downloadedVideo))
                    return@withContext
                }

                // Reached only when there is no downloaded copy for this id.
                when (val result = videoRepo.getVideo(id, type)) {
                    is Result.Success -> videoLiveData.postValue(Resource.success(result.data))
                    is Result.Failure -> videoLiveData.postValue(Resource.failure(result.error))
                }
            }
        }
    }
}

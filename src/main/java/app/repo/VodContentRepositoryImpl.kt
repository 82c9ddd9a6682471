package app.repo

import app.data.VideoProvider
import data.Result
import promotions.RemoteVodProvider
import ua.lormelor.common.models.vod.Video

/** The user's history from the VOD host; the favourite videos are also kept locally. */
class VodContentRepositoryImpl(
    private val remoteVodProvider: RemoteVodProvider,
    private val localVodProvider: VideoProvider
) : VodContentRepository {
    override suspend fun getHistory(page: Int): Result<List<Video>> = remoteVodProvider.getHistory(page).mapData()

    /** The local favourites unless refresh is asked or there are none; then the server's. */
    override suspend fun loadFavorites(refresh: Boolean): Result<List<Video>> {
        if (!refresh) localVodProvider.getAllVideos().takeIf { it.isNotEmpty() }?.let { return Result.success(it) }
        val result = remoteVodProvider.getFavorites().mapData()
        if (result is Result.Success) localVodProvider.saveVideos(result.value)
        return result
    }

    override suspend fun addToFavorite(video: Video) {
        if (remoteVodProvider.addToFavorite(video.id) !is Result.Success) return
        video.isFavorite = true
        localVodProvider.saveVideos(listOf(video) + localVodProvider.getAllVideos().filter { it.id != video.id })
    }

    override suspend fun removeFromFavorite(video: Video) {
        if (remoteVodProvider.removeFromFavorite(video.id) !is Result.Success) return
        video.isFavorite = false
        localVodProvider.saveVideos(localVodProvider.getAllVideos().filter { it.id != video.id })
    }
}

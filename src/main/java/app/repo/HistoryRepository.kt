package app.repo

import data.Result
import ua.lormelor.common.models.vod.Video

/** The user's watched videos, page by page, and favourite videos. */
interface HistoryRepository {
    suspend fun getHistory(page: Int): Result<List<Video>>
    suspend fun loadFavorites(refresh: Boolean): Result<List<Video>>
    suspend fun addToFavorite(video: Video)
    suspend fun removeFromFavorite(video: Video)
}

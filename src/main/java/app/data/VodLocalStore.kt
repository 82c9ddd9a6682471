/*
 * Declares suspending storage for videos grouped by string key or page number and for keyed search
 * results, plus one call that clears all of it.
 */
package app.data

import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.models.vod.VodSearch

interface VodLocalStore {
    suspend fun getVideosByKey(key: String): List<Video>
    suspend fun saveVideosByKey(key: String, videos: List<Video>)
    suspend fun getSearch(key: String): VodSearch?
    suspend fun saveSearch(key: String, search: VodSearch)
    suspend fun savePageVideos(page: Int, videos: List<Video>)
    suspend fun getPageVideos(page: Int): List<Video>
    suspend fun clearAll()
}

/*
 * Contract for video storage: videos and collections are kept per string collection id, alongside
 * a flat set of videos. The per-id getters are nullable, while getAllVideos always returns a list.
 */
package app.data

import ua.lormelor.common.models.vod.CollectionCollection
import ua.lormelor.common.models.vod.Video

interface VideoProvider {
    suspend fun getCollectionVideos(id: String): List<Video>?
    suspend fun clearVideos()
    suspend fun getAllVideos(): List<Video>
    suspend fun saveCollectionVideos(id: String, data: List<Video>)
    suspend fun saveVideos(data: List<Video>)
    suspend fun saveCollections(id: String, data: List<CollectionCollection>)
    suspend fun getCollections(id: String): List<CollectionCollection>?
    suspend fun saveVideo(data: Video)
}

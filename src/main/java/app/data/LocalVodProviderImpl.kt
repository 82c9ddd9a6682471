/*
 * Stores videos and collections through the DAO as JSON. Each video is saved as its own entity,
 * and a collection row holds either a JSON list of video ids or a JSON list of collection objects.
 * Reading a video collection parses its id list, loads and decodes those entities, then restores
 * the saved id order.
 */
package app.data

import app.data.entity.CollectionEntity
import entity.VideoEntity
import app.util.toJson
import dao.CollectionDao
import com.google.gson.Gson
import ua.lormelor.common.models.vod.CollectionCollection
import ua.lormelor.common.models.vod.Video

class LocalVodProviderImpl(
    private val collectionDao: CollectionDao
) : VideoProvider {

    private val gson = Gson()

    /**
     * Reads the same fixed key that saveVideos writes.
     */
    override suspend fun getAllVideos(): List<Video> {
        return getCollectionVideos("fav_videos_key")
    }

    override suspend fun getCollectionVideos(collectionId: String): List<Video> {
        collectionDao.getCollection(collectionId)?.let { collection ->
            val ids = gson.fromJson<List<Long>>(collection.value, LongListTypeToken().type)
            // Results are re-sorted by each id's index in the stored list. For example, ids [7, 3]
            // give the map {7=0, 3=1}, so video 7 comes first.
            return collectionDao.getVideosByIds(ids)
                .map { entity ->
                    gson.fromJson<Video>(entity.data, VideoTypeToken().type)
                }.sortedWith(VideoOrderComparator(ids.withIndex().associate { it.value to it.index }))
        }
        return emptyList()
    }

    override suspend fun saveVideo(video: Video) {
        collectionDao.insertVideo(VideoEntity(video.id, video.slug, video.toJson()))
    }

    override suspend fun saveVideos(videos: List<Video>) {
        saveCollectionVideos("fav_videos_key", videos)
    }

    override suspend fun saveCollectionVideos(collectionId: String, videos: List<Video>) {
        collectionDao.insertVideos(videos.map { video -> VideoEntity(video.id, video.slug, video.toJson()) })
        // Video rows are written before the id list that refers to them.
        collectionDao.insertCollection(CollectionEntity(collectionId, videos.map { it.id }.toJson()))
    }

    override suspend fun saveCollections(collectionId: String, collections: List<CollectionCollection>) {
        collectionDao.insertCollection(CollectionEntity(collectionId, collections.toJson()))
    }

    /**
     * Expects the row that saveCollections wrote under this key.
     */
    override suspend fun getCollections(collectionId: String): List<CollectionCollection> {
        collectionDao.getCollection(collectionId)?.let { collection ->
            return gson.fromJson(collection.value, CollectionListTypeToken().type)
        }
        return emptyList()
    }

    /**
     * Clears both video entities and collection rows, so no id list is left pointing at deleted
     * videos.
     */
    override suspend fun clearVideos() {
        collectionDao.clear()
        collectionDao.clearCollections()
    }
}

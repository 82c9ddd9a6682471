/*
 * Caches VOD search results and video lists in a local database through SearchDao and
 * CollectionDao. Models are written as JSON strings with BadgeTextFormatter.toJson and parsed back
 * with Gson. Each video is stored once as a VideoEntity. Category entries (string keys, in
 * SearchDao) and page entries ("search_main_<page>", in CollectionDao) hold only a JSON list of
 * video ids, so a read loads the id list first and then fetches the videos by those ids. Searches
 * are stored per query, with videos, catchup and peoples kept as three separate JSON fields.
 */
package app.data

import connection.BadgeTextFormatter
import dao.CollectionDao
import dao.SearchDao
import entity.CategoryEntity
import entity.SearchMainEntity
import entity.VideoEntity
import entity.VodSearchEntity
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.gson.reflect.TypeToken
import ua.lormelor.common.models.vod.Peoples
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.models.vod.Videos
import ua.lormelor.common.models.vod.VodSearch

class VodSearchProviderImpl(
    private val searchDao: SearchDao,
    private val collectionDao: CollectionDao,
) : VodLocalStore {
    private class CategoryIdsType : TypeToken<List<Long>>()
    private class VideoType : TypeToken<Video>()

    private fun searchMainKey(page: Int): String = "search_main_$page"
    private class SearchMainIdsType : TypeToken<List<Long>>()
    private class SearchMainVideoType : TypeToken<Video>()

    /**
     * Runs on the IO dispatcher and deletes search results and categories only. Stored videos and
     * page entries in CollectionDao are kept.
     */
    override suspend fun clearAll() = withContext(Dispatchers.IO) {
        searchDao.deleteSearchResults()
        searchDao.deleteCategories()
    }

    override suspend fun getSearch(query: String): VodSearch? {
        val entity = searchDao.getSearchResult(query) ?: return null
        val videos = Gson().fromJson(entity.videos, VideosType().type) as Videos
        val catchup = Gson().fromJson(entity.catchup, CatchupVideosType().type) as Videos
        val peoples = Gson().fromJson(entity.peoples, PeoplesType().type) as Peoples
        // The VodSearch is rebuilt from the three parsed fields, with 0L as its last argument.
        return VodSearch(videos, catchup, peoples, 0L)
    }

    override suspend fun saveSearch(query: String, search: VodSearch) {
        val entity = VodSearchEntity(
            query = query,
            videos = BadgeTextFormatter.toJson(search.videos),
            catchup = BadgeTextFormatter.toJson(search.catchup),
            peoples = BadgeTextFormatter.toJson(search.peoples),
        )
        searchDao.insertSearchResult(entity)
    }

    override suspend fun getVideosByKey(key: String): List<Video> {
        val entity = searchDao.getCategory(key) ?: return emptyList()
        val ids = Gson().fromJson(entity.data, CategoryIdsType().type) as List<Long>
        val videoEntities = collectionDao.getVideos(ids)
        // Returns one Video per VideoEntity from getVideos, which may differ from the number of
        // stored ids.
        return videoEntities.map { Gson().fromJson(it.data, VideoType().type) as Video }
    }

    override suspend fun savePageVideos(page: Int, videos: List<Video>) {
        // Videos are stored once; the page entry keeps only their ids.
        val videoEntities = videos.map { video ->
            VideoEntity(video.id, video.slug, BadgeTextFormatter.toJson(video))
        }
        // Videos are inserted before the page entry, so every id written to the page already has a
        // stored video when it is read.
        collectionDao.insertVideos(videoEntities)
        collectionDao.insertSearchMain(
            SearchMainEntity(
                key = searchMainKey(page),
                data = BadgeTextFormatter.toJson(videos.map { it.id }),
            )
        )
    }

    override suspend fun getPageVideos(page: Int): List<Video> {
        val entity = collectionDao.getSearchMain(searchMainKey(page)) ?: return emptyList()
        val ids = Gson().fromJson(entity.data, SearchMainIdsType().type) as List<Long>
        val videoEntities = collectionDao.getVideos(ids)
        return videoEntities.map { Gson().fromJson(it.data, SearchMainVideoType().type) as Video }
    }

    /**
     * Same layout as savePageVideos, but the id list goes to SearchDao as a CategoryEntity under
     * the caller's key, which is where getVideosByKey reads it from.
     */
    override suspend fun saveVideosByKey(key: String, videos: List<Video>) {
        val videoEntities = videos.map { video ->
            VideoEntity(video.id, video.slug, BadgeTextFormatter.toJson(video))
        }
        collectionDao.insertVideos(videoEntities)
        val entity = CategoryEntity(key, BadgeTextFormatter.toJson(videos.map { it.id }))
        searchDao.insertCategory(entity)
    }

    /**
     * These token classes give Gson the target types used by getSearch.
     */
    private class VideosType : TypeToken<Videos>()
    private class CatchupVideosType : TypeToken<Videos>()
    private class PeoplesType : TypeToken<Peoples>()
}

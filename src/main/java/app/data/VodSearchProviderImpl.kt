package app.data

import connection.BadgeTextFormatter
import dao.CollectionDao
import dao.SearchDao
import entity.CategoryEntity
import entity.SearchMainEntity
import entity.VideoEntity
import entity.VodSearchEntity
import n8.e_2
import u8.a_2
import ua.lormelor.common.models.vod.Peoples
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.models.vod.Videos
import ua.lormelor.common.models.vod.VodSearch

/**
 * Caches VOD search results, keyed video lists and numbered pages. Videos are stored in
 * collectionDao, and each list keeps only their ids.
 */
class VodSearchProviderImpl(
    private val searchDao: SearchDao,
    private val collectionDao: CollectionDao,
) : VodLocalStore {
    private class CategoryIdsType : a_2<List<Long>>()
    private class VideoType : a_2<Video>()

    /**
     * Page 3 is stored under "search_main_3", so saving a page overwrites only its own entry.
     */
    private fun searchMainKey(page: Int): String = "search_main_$page"
    private class SearchMainIdsType : a_2<List<Long>>()
    private class SearchMainVideoType : a_2<Video>()

    /**
     * Only searchDao data is cleared. Video rows and page entries written to collectionDao remain.
     */
    override suspend fun clearAll() {
        searchDao.deleteSearchResults()
        searchDao.deleteCategories()
    }

    /**
     * Returns null when nothing was saved for this exact query string.
     */
    override suspend fun getSearch(query: String): VodSearch? {
        val entity = searchDao.getSearchResult(query) ?: return null
        val videos = e_2().i(entity.videos, VideosType().e()) as Videos
        val catchup = e_2().i(entity.catchup, CatchupVideosType().e()) as Videos
        val peoples = e_2().i(entity.peoples, PeoplesType().e()) as Peoples
        // saveSearch does not store this field, so it always reads back as 0L.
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
        // A key that was never saved yields an empty list rather than null.
        val entity = searchDao.getCategory(key) ?: return emptyList()
        val ids = e_2().i(entity.data, CategoryIdsType().e()) as List<Long>
        val videoEntities = collectionDao.getVideos(ids)
        return videoEntities.map { e_2().i(it.data, VideoType().e()) as Video }
    }

    override suspend fun savePageVideos(page: Int, videos: List<Video>) {
        // Videos are stored once; the page entry keeps only their ids.
        val videoEntities = videos.map { video ->
            VideoEntity(video.id, video.slug, BadgeTextFormatter.toJson(video))
        }
        // If this insert throws, the page entry below is not written.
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
        val ids = e_2().i(entity.data, SearchMainIdsType().e()) as List<Long>
        val videoEntities = collectionDao.getVideos(ids)
        return videoEntities.map { e_2().i(it.data, SearchMainVideoType().e()) as Video }
    }

    /**
     * Same layout as savePageVideos, but the id list goes to searchDao. clearAll therefore drops
     * it while its videos remain.
     */
    override suspend fun saveVideosByKey(key: String, videos: List<Video>) {
        val videoEntities = videos.map { video ->
            VideoEntity(video.id, video.slug, BadgeTextFormatter.toJson(video))
        }
        collectionDao.insertVideos(videoEntities)
        val entity = CategoryEntity(key, BadgeTextFormatter.toJson(videos.map { it.id }))
        searchDao.insertCategory(entity)
    }

    private class VideosType : a_2<Videos>()
    private class CatchupVideosType : a_2<Videos>()
    private class PeoplesType : a_2<Peoples>()
}

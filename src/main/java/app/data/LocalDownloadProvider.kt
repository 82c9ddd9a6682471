/*
 * Reads stored downloads through DownloadDao for a video and media asset pair. It maps link rows
 * to DownloadedLinks and parses the saved Video from JSON with Gson.
 */
package app.data

import com.google.gson.Gson
import dao.DownloadDao
import logging.Logger.log as logF
import ua.lormelor.common.models.download.DownloadedLinks
import ua.lormelor.common.models.vod.Video

class LocalDownloadProvider(
    private val downloadDao: DownloadDao
) : DownloadProvider {
    override suspend fun getLinks(videoId: Long, mediaAssetId: Int): List<DownloadedLinks>? {
        val result = downloadDao.getLinks(videoId, mediaAssetId)

        logF("getLinks $result")

        // An empty DAO result gives an empty list, never null.
        return result.map {
            DownloadedLinks(it.id, it.url, it.path, it.name)
        }
    }

    override suspend fun getDownload(videoId: Long, mediaAssetId: Int): Video? {
        // Without a stored record this returns null before any parsing or logging.
        val record = downloadDao.getDownload(videoId, mediaAssetId) ?: return null
        val video = Gson().fromJson<Video>(record.videoJson, VideoTypeToken().type)
        logF("getDownload $videoId: video ${video.id} ${video.title}")
        return video
    }
}

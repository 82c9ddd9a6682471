/*
 * Contract for fetching a video's stored download: its downloaded links and saved Video, per media
 * asset.
 */
package app.data

import ua.lormelor.common.models.download.DownloadedLinks
import ua.lormelor.common.models.vod.Video

interface DownloadProvider {
    suspend fun getLinks(videoId: Long, mediaAssetId: Int): List<DownloadedLinks>?
    suspend fun getDownload(videoId: Long, mediaAssetId: Int): Video?
}

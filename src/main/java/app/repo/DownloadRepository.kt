package app.repo

import ua.lormelor.common.models.download.DownloadedLinks
import ua.lormelor.common.models.vod.Video

/** Videos kept on the device: their files and their stored details. */
interface DownloadRepository {
    suspend fun getDownloadedLinks(id: Long): List<DownloadedLinks>?
    suspend fun getVideo(id: Long): Video?
}

/*
 * Room lookups of one video asset's download record and its links, each matched on video id and
 * media asset id together.
 */
package dao

import androidx.room.Dao
import androidx.room.Query
import entity.DownloadEntity
import entity.DownloadLinkEntity

@Dao
interface DownloadDao {
    @Query("SELECT * FROM DownloadLinkEntity WHERE videoId = :videoId AND mediaAssetId = :mediaAssetId")
    fun getLinks(videoId: Long, mediaAssetId: Int): List<DownloadLinkEntity>

    /**
     * Null when no download matches both ids.
     */
    @Query("SELECT * FROM DownloadEntity WHERE videoId = :videoId AND mediaAssetId = :mediaAssetId")
    fun getDownload(videoId: Long, mediaAssetId: Int): DownloadEntity?
}

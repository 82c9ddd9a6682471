package entity

import androidx.room.Entity

/** A downloaded video's JSON, as DownloadDao.getDownload reads it. */
@Entity(primaryKeys = ["videoId", "mediaAssetId"])
data class DownloadEntity(
    val videoId: Long,
    val mediaAssetId: Int,
    val videoJson: String
)

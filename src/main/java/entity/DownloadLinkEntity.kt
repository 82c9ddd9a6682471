package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One downloaded file of a video, as DownloadDao.getLinks reads it. */
@Entity
data class DownloadLinkEntity(
    @PrimaryKey val id: Long,
    val videoId: Long,
    val mediaAssetId: Int,
    val url: String,
    val path: String,
    val name: String
)

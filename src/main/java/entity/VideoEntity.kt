/*
 * A Room row per video id, keeping its slug and its string data.
 */
package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class VideoEntity(
    @PrimaryKey val id: Long,
    val slug: String,
    val data: String
)

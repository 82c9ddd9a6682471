/*
 * A Room row per query string, holding video, catch-up and people results as strings.
 */
package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class VodSearchEntity(
    @PrimaryKey val query: String,
    val videos: String,
    val catchup: String,
    val peoples: String
)

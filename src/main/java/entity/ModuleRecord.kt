/*
 * A Room row per module id holding module, watched, digest and banner JSON.
 */
package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ModuleRecord(
    @PrimaryKey val id: Int,
    val moduleJson: String,
    val watchedJson: String,
    val digestJson: String,
    val bannerJson: String
)

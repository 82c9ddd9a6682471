/*
 * One Room table row holding a string value under a unique string id.
 */
package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CollectionEntity(
    @PrimaryKey val id: String,
    val value: String
)

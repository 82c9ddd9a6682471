/*
 * A Room table row keeping a string payload under a unique string key.
 */
package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CategoryEntity(
    @PrimaryKey val key: String,
    val data: String
)

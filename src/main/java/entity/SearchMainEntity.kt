/*
 * A Room table row storing a string payload under a unique string key.
 */
package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SearchMainEntity(
    @PrimaryKey val key: String,
    val data: String
)

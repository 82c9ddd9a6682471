/*
 * A Room row with a nullable token. Rows made without an id share key 0.
 */
package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class UserRecord(
    @PrimaryKey val id: Int = 0,
    val token: String?
)

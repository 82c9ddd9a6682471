/*
 * Stores the user record; getToken reads the token of whichever row comes first, or null on an
 * empty table.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import entity.UserRecord

@Dao
interface UserDao {
    @Query("SELECT token FROM UserRecord LIMIT 1")
    fun getToken(): String?

    @Query("DELETE FROM UserRecord")
    fun clear()

    /**
     * With no conflict strategy, Room's default abort applies on a key clash, so clear usually
     * comes first.
     */
    @Insert
    fun insert(record: UserRecord)
}

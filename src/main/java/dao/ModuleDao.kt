/*
 * Room store of module records, keyed by integer id. An insert overwrites a record with the same
 * key, and getById gives null when the id is unknown.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import entity.ModuleRecord

@Dao
interface ModuleDao {
    @Query("DELETE FROM ModuleRecord")
    fun clear()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: ModuleRecord)

    @Query("SELECT * FROM ModuleRecord WHERE id = :id")
    fun getById(id: Int): ModuleRecord?
}

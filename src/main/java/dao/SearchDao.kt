/*
 * Caches vod search results per query string and categories per key, replacing a row with the same
 * key on insert. The two tables are cleared separately.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import entity.CategoryEntity
import entity.VodSearchEntity

@Dao
interface SearchDao {
    @Query("DELETE FROM VodSearchEntity")
    fun deleteSearchResults()

    @Query("DELETE FROM CategoryEntity")
    fun deleteCategories()

    /**
     * The column name is quoted as an identifier; the match is exact, and the result is null when
     * that query was never stored.
     */
    @Query("SELECT * FROM VodSearchEntity WHERE `query` = :query")
    fun getSearchResult(query: String): VodSearchEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSearchResult(search: VodSearchEntity)

    /**
     * Null when no category is stored under this key.
     */
    @Query("SELECT * FROM CategoryEntity WHERE `key` = :key")
    fun getCategory(key: String): CategoryEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCategory(category: CategoryEntity)
}

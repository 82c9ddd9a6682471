/*
 * Room access to cached collections, videos and search-main entries. Every insert replaces the row
 * with the same primary key, so saving a fetched item again overwrites it.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.data.entity.CollectionEntity
import entity.SearchMainEntity
import entity.VideoEntity

@Dao
interface CollectionDao {
    /**
     * Null when no collection has this id.
     */
    @Query("SELECT * FROM CollectionEntity WHERE id = :id")
    fun getCollection(id: String): CollectionEntity?

    @Query("SELECT * FROM VideoEntity WHERE id IN (:ids)")
    fun getVideosByIds(ids: List<Long>): List<VideoEntity>

    /**
     * This runs the same query as getVideosByIds. Ids with no row are skipped, and the result
     * order is not tied to the order of the ids list.
     */
    @Query("SELECT * FROM VideoEntity WHERE id IN (:ids)")
    fun getVideos(ids: List<Long>): List<VideoEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertVideo(video: VideoEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertVideos(videos: List<VideoEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCollection(collection: CollectionEntity)

    /**
     * Removes videos only; collections stay until clearCollections is called.
     */
    @Query("DELETE FROM VideoEntity")
    fun clear()

    @Query("DELETE FROM CollectionEntity")
    fun clearCollections()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSearchMain(searchMain: SearchMainEntity)

    /**
     * The backticks quote the column name because KEY is an SQL keyword.
     */
    @Query("SELECT * FROM SearchMainEntity WHERE `key` = :key")
    fun getSearchMain(key: String): SearchMainEntity?
}

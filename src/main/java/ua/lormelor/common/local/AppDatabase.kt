/*
 * Declares the main Room database, "app_lormelor_db", covering users, modules, videos,
 * collections, search and download entities. Each DAO is exposed as an abstract property whose
 * body Room generates. The database file is separate from "lormelor_database", so VideoEntity rows
 * here are a different table from those in the cache database.
 */
package ua.lormelor.common.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.CollectionDao
import dao.DownloadDao
import dao.ModuleDao
import dao.ProgramsDao
import dao.SearchDao
import dao.UserDao
import app.data.entity.CollectionEntity
import entity.CategoryEntity
import entity.DownloadEntity
import entity.DownloadLinkEntity
import entity.ModuleRecord
import entity.SearchMainEntity
import entity.UserRecord
import entity.VideoEntity
import entity.VodSearchEntity

/**
 * Any change to these entities needs a version bump. With destructive fallback, the bump wipes
 * stored data unless a migration is added.
 */
@Database(
    entities = [UserRecord::class, ModuleRecord::class, VideoEntity::class, CollectionEntity::class,
        SearchMainEntity::class, CategoryEntity::class, VodSearchEntity::class, DownloadLinkEntity::class,
        DownloadEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * Several property names differ from their DAO types (settingsDao returns CollectionDao,
 * favoriteDao returns DownloadDao), so go by the declared type.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract val programDao: ProgramsDao
    abstract val settingsDao: CollectionDao
    abstract val categoryDao: ModuleDao
    abstract val userDao: UserDao
    abstract val historyDao: SearchDao
    abstract val favoriteDao: DownloadDao

    companion object {
        fun getInstance(context: Context): AppDatabase {
            // Every call builds a new AppDatabase over "app_lormelor_db"; nothing is cached here, and
            // the given context is passed as is.
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                "app_lormelor_db"
            ).fallbackToDestructiveMigration().build()
        }
    }
}

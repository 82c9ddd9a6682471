package ua.lormelor.common.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.CollectionDao
import dao.DownloadDao
import dao.ModuleDao
import dao.ProgramsDao
import dao.SearchDao
import dao.UserDao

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
            ).b().build()
        }
    }
}

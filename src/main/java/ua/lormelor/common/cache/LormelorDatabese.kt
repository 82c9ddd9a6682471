/*
 * A process-wide Room database named "lormelor_database" that holds VideoEntity rows and exposes
 * them through CacheDao. getInstance creates it lazily and returns the same instance on every
 * later call.
 */
package ua.lormelor.common.cache

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import entity.VideoEntity
import storage.CacheDao

@Database(entities = [VideoEntity::class], version = 1, exportSchema = false)
abstract class LormelorDatabese : RoomDatabase() {
    abstract fun getDao(): CacheDao

    companion object {
        @Volatile
        private var instance: LormelorDatabese? = null

        fun getInstance(context: Context): LormelorDatabese {
            val tempInstance = instance
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                // A second check inside the lock stops two threads that both missed the fast path
                // from each building a database.
                instance?.let { return it }
                // The application context keeps the singleton from holding an Activity. With
                // destructive fallback, a version change without a migration drops and recreates
                // the tables, so cached rows are lost.
                val newInstance = Room.databaseBuilder(
                    context.applicationContext,
                    LormelorDatabese::class.java,
                    "lormelor_database"
                ).fallbackToDestructiveMigration().build()
                instance = newInstance
                return newInstance
            }
        }
    }
}

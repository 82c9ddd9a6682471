package storage

import androidx.room.Dao

/** The DAO of LormelorDatabese; App hands it to DaoProvider. */
@Dao
interface CacheDao

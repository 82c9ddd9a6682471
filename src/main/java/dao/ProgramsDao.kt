package dao

import androidx.room.Dao

/** Programmes are kept in memory (LocalProgramProvider); this DAO has no queries. */
@Dao
interface ProgramsDao

/*
 * Hands out each DAO type by reading one property of a given AppDatabase; every method is a
 * stateless one-line getter.
 */
package app.di

import dao.CollectionDao
import dao.DownloadDao
import dao.ModuleDao
import dao.ProgramsDao
import dao.SearchDao
import dao.UserDao
import ua.lormelor.common.local.AppDatabase

class DaoModule {

    fun provideUserDao(appDatabase: AppDatabase): UserDao = appDatabase.userDao

    /**
     * Property names differ from the returned types, e.g. ModuleDao comes from categoryDao; only
     * the return type decides which provider receives it.
     */
    fun provideModuleDao(appDatabase: AppDatabase): ModuleDao = appDatabase.categoryDao

    fun provideProgramsDao(appDatabase: AppDatabase): ProgramsDao = appDatabase.programDao

    fun provideCollectionDao(appDatabase: AppDatabase): CollectionDao = appDatabase.settingsDao

    fun provideDownloadDao(appDatabase: AppDatabase): DownloadDao = appDatabase.favoriteDao

    fun provideSearchDao(appDatabase: AppDatabase): SearchDao = appDatabase.historyDao
}

package app.di;

import fa.a_2;

import ua.lormelor.common.local.AppDatabase;

import dao.SearchDao;

/**
 * Gets the SearchDao from the database. ManagerProvider combines it with CollectionDao.
 */
public final class LocalSettingsProvider implements a_2 {
  public static SearchDao provide(DaoModule instance, AppDatabase db) {
    return m9.b_2.c(instance.provideSearchDao(db));
  }
}

package app.di;

import fa.a_2;

import ua.lormelor.common.local.AppDatabase;

import dao.DownloadDao;

/**
 * Gets the DownloadDao from the database. RepositoryProvider wraps this type as the local
 * downloads source.
 */
public final class LocalCacheProvider implements a_2 {
  public static DownloadDao provide(DaoModule instance, AppDatabase db) {
    return m9.b_2.c(instance.provideDownloadDao(db));
  }
}

package app.di;

import fa.a_2;

import ua.lormelor.common.local.AppDatabase;

import dao.UserDao;

/**
 * Gets the UserDao from the database. SourceProvider wraps this type as local user data.
 */
public final class LocalDownloadsProvider implements a_2 {
  public static UserDao provide(DaoModule instance, AppDatabase db) {
    return m9.b_2.c(instance.provideUserDao(db));
  }
}

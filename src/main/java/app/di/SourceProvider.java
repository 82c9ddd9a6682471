package app.di;

import fa.a_2;

import dao.UserDao;

import app.data.UserProvider;

/**
 * Builds the local user source over UserDao. UserUseCaseProvider takes this type.
 */
public final class SourceProvider implements a_2 {
  public static UserProvider provide(DataSourceModule instance, UserDao cache) {
    return m9.b_2.c(instance.provideUserLocalProvider(cache));
  }
}

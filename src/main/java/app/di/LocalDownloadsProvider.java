/*
 * Extracts UserDao from AppDatabase via DaoModule.provideUserDao; SourceProvider wraps it as the
 * local UserProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.local.AppDatabase;

import dao.UserDao;

public final class LocalDownloadsProvider implements Provider<UserDao> {
  private final DaoModule module;
  private final Provider<AppDatabase> dbProvider;

  public LocalDownloadsProvider(DaoModule module, Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public UserDao get() {
    return provide(module, dbProvider.get());
  }

  /**
   * Static form that takes the database directly; a null DAO from the module throws
   * NullPointerException.
   */
  public static UserDao provide(DaoModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserDao(db));
  }
}

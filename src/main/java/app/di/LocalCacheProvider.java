/*
 * Extracts DownloadDao from AppDatabase via DaoModule.provideDownloadDao; RepositoryProvider turns
 * it into the local DownloadProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.local.AppDatabase;

import dao.DownloadDao;

public final class LocalCacheProvider implements Provider<DownloadDao> {
  private final DaoModule module;
  private final Provider<AppDatabase> dbProvider;

  public LocalCacheProvider(DaoModule module, Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  /**
   * Resolves the database on every call and asks the module for the DAO again; nothing is held
   * here.
   */
  @Override
  public DownloadDao get() {
    return provide(module, dbProvider.get());
  }

  public static DownloadDao provide(DaoModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideDownloadDao(db));
  }
}

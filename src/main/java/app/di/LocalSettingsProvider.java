/*
 * Obtains SearchDao from AppDatabase through DaoModule.provideSearchDao; ManagerProvider combines
 * it with CollectionDao into VodLocalStore.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.local.AppDatabase;

import dao.SearchDao;

public final class LocalSettingsProvider implements Provider<SearchDao> {
  private final DaoModule module;
  private final Provider<AppDatabase> dbProvider;

  public LocalSettingsProvider(DaoModule module, Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  /**
   * Repeats the database lookup and module call on every get() and keeps no DAO of its own.
   */
  @Override
  public SearchDao get() {
    return provide(module, dbProvider.get());
  }

  public static SearchDao provide(DaoModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideSearchDao(db));
  }
}

/*
 * Obtains ModuleDao from AppDatabase through DaoModule.provideModuleDao; ClientProvider builds the
 * local ModuleProvider from it.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.local.AppDatabase;

import dao.ModuleDao;

public final class LocalFavoritesProvider implements Provider<ModuleDao> {
  private final DaoModule module;
  private final Provider<AppDatabase> dbProvider;

  public LocalFavoritesProvider(DaoModule module, Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  /**
   * Each call resolves the database again and repeats the module lookup, keeping no DAO here.
   */
  @Override
  public ModuleDao get() {
    return provide(module, dbProvider.get());
  }

  public static ModuleDao provide(DaoModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideModuleDao(db));
  }
}

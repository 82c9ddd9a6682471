/*
 * Obtains CollectionDao from AppDatabase through DaoModule.provideCollectionDao; both
 * GatewayProvider and ManagerProvider consume this DAO type.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.local.AppDatabase;

import dao.CollectionDao;

public final class LocalStoreProvider implements Provider<CollectionDao> {
  private final DaoModule module;
  private final Provider<AppDatabase> dbProvider;

  public LocalStoreProvider(DaoModule module, Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public CollectionDao get() {
    return provide(module, dbProvider.get());
  }

  /**
   * A null DAO from the module is turned into NullPointerException here.
   */
  public static CollectionDao provide(DaoModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideCollectionDao(db));
  }
}

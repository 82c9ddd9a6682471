/*
 * Builds VodLocalStore from two DAOs, a SearchDao and a CollectionDao, through
 * DataSourceModule.provideSearchLocalProvider; SearchUseCaseProvider takes the result as its local
 * source.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import dao.CollectionDao;
import dao.SearchDao;

import app.data.VodLocalStore;

public final class ManagerProvider implements Provider<VodLocalStore> {
  private final DataSourceModule module;
  /**
   * Supplies the SearchDao, which is passed first to the module.
   */
  private final Provider<SearchDao> dbProvider;
  private final Provider<CollectionDao> collectionDbProvider;

  public ManagerProvider(DataSourceModule module, Provider<SearchDao> dbProvider, Provider<CollectionDao> collectionDbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
    this.collectionDbProvider = collectionDbProvider;
  }

  /**
   * Resolves the SearchDao before the CollectionDao on every call; a null module result throws
   * NullPointerException.
   */
  @Override
  public VodLocalStore get() {
    return provide(module, dbProvider.get(), collectionDbProvider.get());
  }

  public static VodLocalStore provide(DataSourceModule instance, SearchDao db,
      CollectionDao collectionDb) {
    return Preconditions.checkNotNullFromProvides(instance.provideSearchLocalProvider(db, collectionDb));
  }
}

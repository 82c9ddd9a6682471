/*
 * Produces the local VideoProvider from a CollectionDao through
 * DataSourceModule.provideCollectionLocalProvider; HistoryUseCaseProvider, UseCaseProvider and
 * VodUseCaseProvider all take this VideoProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import dao.CollectionDao;

import app.data.VideoProvider;

public final class GatewayProvider implements Provider<VideoProvider> {
  private final DataSourceModule module;
  private final Provider<CollectionDao> dbProvider;

  public GatewayProvider(DataSourceModule module, Provider<CollectionDao> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public VideoProvider get() {
    return provide(module, dbProvider.get());
  }

  /**
   * The DAO is of the type LocalStoreProvider produces; a null result throws NullPointerException.
   */
  public static VideoProvider provide(DataSourceModule instance, CollectionDao db) {
    return Preconditions.checkNotNullFromProvides(instance.provideCollectionLocalProvider(db));
  }
}

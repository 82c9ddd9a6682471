/*
 * Wraps the DownloadDao from LocalCacheProvider into the local DownloadProvider via
 * DataSourceModule.provideDownloadLocalProvider; SyncUseCaseProvider uses it for the download
 * repository.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import dao.DownloadDao;

import app.data.DownloadProvider;

public final class RepositoryProvider implements Provider<DownloadProvider> {
  private final DataSourceModule module;
  private final Provider<DownloadDao> cacheProvider;

  public RepositoryProvider(DataSourceModule module, Provider<DownloadDao> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public DownloadProvider get() {
    return provide(module, cacheProvider.get());
  }

  /**
   * A null result is rejected with NullPointerException rather than being passed to the download
   * repository.
   */
  public static DownloadProvider provide(DataSourceModule instance, DownloadDao cache) {
    return Preconditions.checkNotNullFromProvides(instance.provideDownloadLocalProvider(cache));
  }
}

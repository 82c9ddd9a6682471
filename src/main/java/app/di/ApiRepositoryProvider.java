/*
 * Supplies RemoteBannersProvider, one of the three remote sources ChannelsUseCaseProvider needs,
 * by handing an Api to DataSourceModule.provideBannersRemoteProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import promotions.RemoteBannersProvider;

import ua.lormelor.common.remote.Api;

public final class ApiRepositoryProvider implements Provider<RemoteBannersProvider> {
  private final DataSourceModule module;
  private final Provider<Api> localCacheProvider;

  public ApiRepositoryProvider(DataSourceModule module, Provider<Api> localCacheProvider) {
    this.module = module;
    this.localCacheProvider = localCacheProvider;
  }

  /**
   * Delegates to the static provide after resolving the Api; no instance is kept between calls.
   */
  @Override
  public RemoteBannersProvider get() {
    return provide(module, localCacheProvider.get());
  }

  public static RemoteBannersProvider provide(DataSourceModule instance, Api localCache) {
    return Preconditions.checkNotNullFromProvides(instance.provideBannersRemoteProvider(localCache));
  }
}

/*
 * Provides RemoteChannelsProvider, the first dependency of ChannelsUseCaseProvider, by giving an
 * Api to DataSourceModule.provideChannelsRemoteProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.remote.Api;

import promotions.RemoteChannelsProvider;

public final class ApiServiceProvider implements Provider<RemoteChannelsProvider> {
  private final DataSourceModule module;
  private final Provider<Api> localCacheProvider;

  public ApiServiceProvider(DataSourceModule module, Provider<Api> localCacheProvider) {
    this.module = module;
    this.localCacheProvider = localCacheProvider;
  }

  @Override
  public RemoteChannelsProvider get() {
    return provide(module, localCacheProvider.get());
  }

  /**
   * Rejects a null channels source with NullPointerException, so the channels repository never
   * receives null from this path.
   */
  public static RemoteChannelsProvider provide(DataSourceModule instance, Api localCache) {
    return Preconditions.checkNotNullFromProvides(instance.provideChannelsRemoteProvider(localCache));
  }
}

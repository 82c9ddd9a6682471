/*
 * Builds RemoteResponseProvider, the third source passed to ChannelsUseCaseProvider, from an Api
 * through DataSourceModule.provideResponseRemoteProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.remote.Api;

import promotions.RemoteResponseProvider;

public final class ApiUserProvider implements Provider<RemoteResponseProvider> {
  private final DataSourceModule module;
  private final Provider<Api> localCacheProvider;

  public ApiUserProvider(DataSourceModule module, Provider<Api> localCacheProvider) {
    this.module = module;
    this.localCacheProvider = localCacheProvider;
  }

  @Override
  public RemoteResponseProvider get() {
    return provide(module, localCacheProvider.get());
  }

  /**
   * Static entry point; a null module return is converted into NullPointerException before it can
   * reach the channels repository.
   */
  public static RemoteResponseProvider provide(DataSourceModule instance, Api localCache) {
    return Preconditions.checkNotNullFromProvides(instance.provideResponseRemoteProvider(localCache));
  }
}

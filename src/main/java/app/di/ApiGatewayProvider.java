/*
 * Supplies RemoteDevicesProvider from a single Api dependency through
 * DataSourceModule.provideDevicesRemoteProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.remote.Api;

import promotions.RemoteDevicesProvider;

public final class ApiGatewayProvider implements Provider<RemoteDevicesProvider> {
  private final DataSourceModule module;
  private final Provider<Api> localCacheProvider;

  public ApiGatewayProvider(DataSourceModule module, Provider<Api> localCacheProvider) {
    this.module = module;
    this.localCacheProvider = localCacheProvider;
  }

  @Override
  public RemoteDevicesProvider get() {
    return provide(module, localCacheProvider.get());
  }

  /**
   * Static entry point that skips the Provider wrapper, for callers that already hold the Api; it
   * rejects a null module result with NullPointerException.
   */
  public static RemoteDevicesProvider provide(DataSourceModule instance, Api localCache) {
    return Preconditions.checkNotNullFromProvides(instance.provideDevicesRemoteProvider(localCache));
  }
}

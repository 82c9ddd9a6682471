/*
 * Builds the RemoteSettingsApi by passing both an Api and a VodApi to
 * DataSourceModule.provideStartupRemoteProvider; a null result from the module becomes a
 * NullPointerException.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.network.VodApi;
import ua.lormelor.common.remote.Api;

import promotions.RemoteSettingsApi;

public final class ApiCombinedProvider implements Provider<RemoteSettingsApi> {
  private final DataSourceModule module;
  private final Provider<Api> localCacheProvider;
  private final Provider<VodApi> apiProvider;

  public ApiCombinedProvider(DataSourceModule module, Provider<Api> localCacheProvider, Provider<VodApi> apiProvider) {
    this.module = module;
    this.localCacheProvider = localCacheProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * Resolves the Api before the VodApi, since Java evaluates arguments left to right, and repeats
   * both lookups on every call.
   */
  @Override
  public RemoteSettingsApi get() {
    return provide(module, localCacheProvider.get(), apiProvider.get());
  }

  public static RemoteSettingsApi provide(DataSourceModule instance, Api localCache,
      VodApi api) {
    return Preconditions.checkNotNullFromProvides(instance.provideStartupRemoteProvider(localCache, api));
  }
}

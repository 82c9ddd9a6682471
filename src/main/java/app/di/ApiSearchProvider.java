/*
 * Creates RemoteTvodProvider, which VodUseCaseProvider takes as its third source, from an Api and
 * a VodApi through DataSourceModule.provideTvodRemoteProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.network.VodApi;
import ua.lormelor.common.remote.Api;

import promotions.RemoteTvodProvider;

public final class ApiSearchProvider implements Provider<RemoteTvodProvider> {
  private final DataSourceModule module;
  private final Provider<Api> localCacheProvider;
  private final Provider<VodApi> apiProvider;

  public ApiSearchProvider(DataSourceModule module, Provider<Api> localCacheProvider, Provider<VodApi> apiProvider) {
    this.module = module;
    this.localCacheProvider = localCacheProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * The Api is resolved first and the VodApi second, matching the module method's parameter order;
   * a null module result throws NullPointerException.
   */
  @Override
  public RemoteTvodProvider get() {
    return provide(module, localCacheProvider.get(), apiProvider.get());
  }

  public static RemoteTvodProvider provide(DataSourceModule instance, Api localCache,
      VodApi api) {
    return Preconditions.checkNotNullFromProvides(instance.provideTvodRemoteProvider(localCache, api));
  }
}

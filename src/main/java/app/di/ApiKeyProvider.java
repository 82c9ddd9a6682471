/*
 * Produces RemoteModuleProvider from a VodApi and an Api via
 * DataSourceModule.provideModuleRemoteProvider, and throws NullPointerException when the module
 * yields null.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.network.VodApi;
import ua.lormelor.common.remote.Api;

import promotions.RemoteModuleProvider;

public final class ApiKeyProvider implements Provider<RemoteModuleProvider> {
  private final DataSourceModule module;
  private final Provider<VodApi> vodApiProvider;
  private final Provider<Api> apiProvider;

  public ApiKeyProvider(DataSourceModule module, Provider<VodApi> vodApiProvider, Provider<Api> apiProvider) {
    this.module = module;
    this.vodApiProvider = vodApiProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public RemoteModuleProvider get() {
    return provide(module, vodApiProvider.get(), apiProvider.get());
  }

  /**
   * Takes VodApi before Api, the reverse of ApiCombinedProvider and ApiSearchProvider; because the
   * types differ, a swapped call fails to compile.
   */
  public static RemoteModuleProvider provide(DataSourceModule instance, VodApi vodApi,
      Api api) {
    return Preconditions.checkNotNullFromProvides(instance.provideModuleRemoteProvider(vodApi, api));
  }
}

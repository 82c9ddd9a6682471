package app.di;

import fa.a_2;

import ua.lormelor.common.network.VodApi;
import ua.lormelor.common.remote.Api;

import promotions.RemoteModuleProvider;

/**
 * Takes VodApi first, then Api, which is the reverse of ApiSearchProvider's order.
 */
public final class ApiKeyProvider implements a_2 {
  public static RemoteModuleProvider provide(DataSourceModule instance, VodApi vodApi,
      Api api) {
    return m9.b_2.c(instance.provideModuleRemoteProvider(vodApi, api));
  }
}

package app.di;

import fa.a_2;

import ua.lormelor.common.network.VodApi;
import ua.lormelor.common.remote.Api;

import promotions.RemoteTvodProvider;

/**
 * Takes Api first, then VodApi. VodUseCaseProvider takes the TVOD type built here.
 */
public final class ApiSearchProvider implements a_2 {
  public static RemoteTvodProvider provide(DataSourceModule instance, Api localCache,
      VodApi api) {
    return m9.b_2.c(instance.provideTvodRemoteProvider(localCache, api));
  }
}

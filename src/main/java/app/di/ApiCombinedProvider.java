package app.di;

import fa.a_2;

import ua.lormelor.common.network.VodApi;
import ua.lormelor.common.remote.Api;

import promotions.RemoteSettingsApi;

/**
 * The first argument, named localCache, is an Api. The second argument is the VodApi.
 */
public final class ApiCombinedProvider implements a_2 {
  public static RemoteSettingsApi provide(DataSourceModule instance, Api localCache,
      VodApi api) {
    return m9.b_2.c(instance.provideStartupRemoteProvider(localCache, api));
  }
}

package app.di;

import fa.a_2;

import ua.lormelor.common.remote.Api;

import promotions.RemoteChannelsProvider;

/**
 * Builds the channels remote provider from the Api type that ApiClientProvider returns.
 */
public final class ApiServiceProvider implements a_2 {
  public static RemoteChannelsProvider provide(DataSourceModule instance, Api localCache) {
    return m9.b_2.c(instance.provideChannelsRemoteProvider(localCache));
  }
}

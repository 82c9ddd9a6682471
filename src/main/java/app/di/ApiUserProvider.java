package app.di;

import fa.a_2;

import ua.lormelor.common.remote.Api;

import promotions.RemoteResponseProvider;

/**
 * Builds the response remote provider. ChannelsUseCaseProvider takes this type as one input.
 */
public final class ApiUserProvider implements a_2 {
  public static RemoteResponseProvider provide(DataSourceModule instance, Api localCache) {
    return m9.b_2.c(instance.provideResponseRemoteProvider(localCache));
  }
}

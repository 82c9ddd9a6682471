package app.di;

import fa.a_2;

import promotions.RemoteBannersProvider;

import ua.lormelor.common.remote.Api;

/**
 * The Api argument, named localCache, is the type ApiClientProvider returns.
 */
public final class ApiRepositoryProvider implements a_2 {
  public static RemoteBannersProvider provide(DataSourceModule instance, Api localCache) {
    return m9.b_2.c(instance.provideBannersRemoteProvider(localCache));
  }
}

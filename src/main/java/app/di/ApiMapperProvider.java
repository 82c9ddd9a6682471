package app.di;

import fa.a_2;

import ua.lormelor.common.remote.Api;

import promotions.RemotePlansProvider;

/**
 * Builds the plans remote provider. PlansUseCaseProvider takes this type as input.
 */
public final class ApiMapperProvider implements a_2 {
  public static RemotePlansProvider provide(DataSourceModule instance, Api localCache) {
    return m9.b_2.c(instance.providePlansRemoteProvider(localCache));
  }
}

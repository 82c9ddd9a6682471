package app.di;

import fa.a_2;

import ua.lormelor.common.remote.Api;

import promotions.RemoteUserProvider;

/**
 * Builds the user remote provider. UserUseCaseProvider combines this type with local user data.
 */
public final class ApiProfileProvider implements a_2 {
  public static RemoteUserProvider provide(DataSourceModule instance, Api localCache) {
    return m9.b_2.c(instance.provideUserRemoteProvider(localCache));
  }
}

package app.di;

import fa.a_2;

import ua.lormelor.common.remote.Api;

import promotions.RemoteAuthSmsProvider;

/**
 * Builds the SMS auth remote provider from an Api. AuthSmsUseCaseProvider takes its type.
 */
public final class ApiLinkProvider implements a_2 {
  public static RemoteAuthSmsProvider provide(DataSourceModule instance, Api localCache) {
    return m9.b_2.c(instance.provideAuthSmsRemoteProvider(localCache));
  }
}

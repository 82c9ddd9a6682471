/*
 * Yields the RemoteAuthSmsProvider that AuthSmsUseCaseProvider needs, by passing an Api to
 * DataSourceModule.provideAuthSmsRemoteProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.remote.Api;

import promotions.RemoteAuthSmsProvider;

public final class ApiLinkProvider implements Provider<RemoteAuthSmsProvider> {
  private final DataSourceModule module;
  private final Provider<Api> localCacheProvider;

  public ApiLinkProvider(DataSourceModule module, Provider<Api> localCacheProvider) {
    this.module = module;
    this.localCacheProvider = localCacheProvider;
  }

  /**
   * Each call asks localCacheProvider for the Api and asks the module again; any caching must come
   * from outside this class.
   */
  @Override
  public RemoteAuthSmsProvider get() {
    return provide(module, localCacheProvider.get());
  }

  public static RemoteAuthSmsProvider provide(DataSourceModule instance, Api localCache) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthSmsRemoteProvider(localCache));
  }
}

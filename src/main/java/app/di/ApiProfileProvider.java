/*
 * Provides RemoteUserProvider, the remote side that UserUseCaseProvider combines with a local
 * source, by passing an Api to DataSourceModule.provideUserRemoteProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.remote.Api;

import promotions.RemoteUserProvider;

public final class ApiProfileProvider implements Provider<RemoteUserProvider> {
  private final DataSourceModule module;
  private final Provider<Api> localCacheProvider;

  public ApiProfileProvider(DataSourceModule module, Provider<Api> localCacheProvider) {
    this.module = module;
    this.localCacheProvider = localCacheProvider;
  }

  /**
   * The lookup is repeated on every get(); this class stores only the module and the Api provider.
   */
  @Override
  public RemoteUserProvider get() {
    return provide(module, localCacheProvider.get());
  }

  public static RemoteUserProvider provide(DataSourceModule instance, Api localCache) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserRemoteProvider(localCache));
  }
}

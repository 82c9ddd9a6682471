/*
 * Turns an Api into the RemotePlansProvider that PlansUseCaseProvider consumes, via
 * DataSourceModule.providePlansRemoteProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.remote.Api;

import promotions.RemotePlansProvider;

public final class ApiMapperProvider implements Provider<RemotePlansProvider> {
  private final DataSourceModule module;
  private final Provider<Api> localCacheProvider;

  public ApiMapperProvider(DataSourceModule module, Provider<Api> localCacheProvider) {
    this.module = module;
    this.localCacheProvider = localCacheProvider;
  }

  @Override
  public RemotePlansProvider get() {
    return provide(module, localCacheProvider.get());
  }

  /**
   * Calls the module directly with the supplied Api; a null return raises NullPointerException
   * rather than passing null on to the plans repository.
   */
  public static RemotePlansProvider provide(DataSourceModule instance, Api localCache) {
    return Preconditions.checkNotNullFromProvides(instance.providePlansRemoteProvider(localCache));
  }
}

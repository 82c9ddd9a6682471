/*
 * Builds the RemoteProgramsProvider that ProgramUseCaseProvider consumes, from an Api through
 * DataSourceModule.provideProgramsRemoteProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.remote.Api;

import promotions.RemoteProgramsProvider;

public final class ApiRemoteProvider implements Provider<RemoteProgramsProvider> {
  private final DataSourceModule module;
  private final Provider<Api> localCacheProvider;

  public ApiRemoteProvider(DataSourceModule module, Provider<Api> localCacheProvider) {
    this.module = module;
    this.localCacheProvider = localCacheProvider;
  }

  @Override
  public RemoteProgramsProvider get() {
    return provide(module, localCacheProvider.get());
  }

  /**
   * Static form for callers that already hold the Api; the Preconditions wrapper throws
   * NullPointerException if the module returns null for the programs source.
   */
  public static RemoteProgramsProvider provide(DataSourceModule instance, Api localCache) {
    return Preconditions.checkNotNullFromProvides(instance.provideProgramsRemoteProvider(localCache));
  }
}

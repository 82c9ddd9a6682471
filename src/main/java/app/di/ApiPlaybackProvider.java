/*
 * Obtains an Api from localCacheProvider and hands it to
 * DataSourceModule.providePopupsRemoteProvider, so the popups source is built on the same Api
 * binding type as the other Api-based sources here.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.remote.Api;

import promotions.RemotePopupsProvider;

/**
 * Builds the popups remote provider. PopupsUseCaseProvider pairs this type with UserSettings2.
 */
public final class ApiPlaybackProvider implements Provider<RemotePopupsProvider> {
  private final DataSourceModule module;
  private final Provider<Api> localCacheProvider;

  public ApiPlaybackProvider(DataSourceModule module, Provider<Api> localCacheProvider) {
    this.module = module;
    this.localCacheProvider = localCacheProvider;
  }

  @Override
  public RemotePopupsProvider get() {
    return provide(module, localCacheProvider.get());
  }

  /**
   * A null from the module surfaces here as NullPointerException when the dependency is provided,
   * rather than when the popups source is first used.
   */
  public static RemotePopupsProvider provide(DataSourceModule instance, Api localCache) {
    return Preconditions.checkNotNullFromProvides(instance.providePopupsRemoteProvider(localCache));
  }
}

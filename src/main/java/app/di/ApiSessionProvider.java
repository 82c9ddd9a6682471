/*
 * Supplies RemotePromotionProvider from an Api via
 * DataSourceModule.providePromotionRemoteProvider; both PromoUseCaseProvider and
 * ConnectivityUseCaseProvider depend on this type.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.remote.Api;

import promotions.RemotePromotionProvider;

public final class ApiSessionProvider implements Provider<RemotePromotionProvider> {
  private final DataSourceModule module;
  private final Provider<Api> localCacheProvider;

  public ApiSessionProvider(DataSourceModule module, Provider<Api> localCacheProvider) {
    this.module = module;
    this.localCacheProvider = localCacheProvider;
  }

  /**
   * Repeats the Api lookup and module call on every get(), so two consumers may receive different
   * instances unless the module or upstream provider returns a shared one.
   */
  @Override
  public RemotePromotionProvider get() {
    return provide(module, localCacheProvider.get());
  }

  public static RemotePromotionProvider provide(DataSourceModule instance, Api localCache) {
    return Preconditions.checkNotNullFromProvides(instance.providePromotionRemoteProvider(localCache));
  }
}

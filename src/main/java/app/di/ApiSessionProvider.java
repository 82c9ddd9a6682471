package app.di;

import fa.a_2;

import ua.lormelor.common.remote.Api;

import promotions.RemotePromotionProvider;

/**
 * Builds the promotion remote provider. PromoUseCaseProvider and ConnectivityUseCaseProvider both
 * take its type.
 */
public final class ApiSessionProvider implements a_2 {
  public static RemotePromotionProvider provide(DataSourceModule instance, Api localCache) {
    return m9.b_2.c(instance.providePromotionRemoteProvider(localCache));
  }
}

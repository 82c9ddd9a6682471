package app.di;

import android.content.Context;

import fa.a_2;

import ua.lormelor.common.network.VodApi;

import promotions.RemoteDownloadProvider;

/**
 * The download remote provider needs an Android Context as well as the VodApi.
 */
public final class VodRepositoryProvider implements a_2 {
  public static RemoteDownloadProvider provide(DataSourceModule instance, Context context,
      VodApi vodApi) {
    return m9.b_2.c(instance.provideDownloadRemoteProvider(context, vodApi));
  }
}

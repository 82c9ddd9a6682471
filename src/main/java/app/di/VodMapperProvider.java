package app.di;

import fa.a_2;

import ua.lormelor.common.network.VodApi;

import promotions.RemoteVodProvider;

/**
 * Builds the VOD remote provider from VodApi. The VOD and history repositories take this type.
 */
public final class VodMapperProvider implements a_2 {
  public static RemoteVodProvider provide(DataSourceModule instance, VodApi vodApi) {
    return m9.b_2.c(instance.provideVodRemoteProvider(vodApi));
  }
}

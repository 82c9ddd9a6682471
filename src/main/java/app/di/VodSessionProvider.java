package app.di;

import fa.a_2;

import ua.lormelor.common.network.VodApi;

import promotions.RemoteVodSearchProvider;

/**
 * Builds the remote search source from VodApi. SearchUseCaseProvider takes this type.
 */
public final class VodSessionProvider implements a_2 {
  public static RemoteVodSearchProvider provide(DataSourceModule instance, VodApi vodApi) {
    return m9.b_2.c(instance.provideVodSearchRemoteProvider(vodApi));
  }
}

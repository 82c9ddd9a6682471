package app.di;

import fa.a_2;

import ua.lormelor.common.network.VodApi;

import promotions.RemoteVideoProvider;

/**
 * Builds the remote video source from VodApi. UseCaseProvider pairs it with local video.
 */
public final class VodUserProvider implements a_2 {
  public static RemoteVideoProvider provide(DataSourceModule instance, VodApi vodApi) {
    return m9.b_2.c(instance.provideVideoRemoteProvider(vodApi));
  }
}

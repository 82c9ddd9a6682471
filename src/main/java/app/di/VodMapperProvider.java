/*
 * Builds RemoteVodProvider from a VodApi via DataSourceModule.provideVodRemoteProvider; both
 * HistoryUseCaseProvider and VodUseCaseProvider take this remote source.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.network.VodApi;

import promotions.RemoteVodProvider;

public final class VodMapperProvider implements Provider<RemoteVodProvider> {
  private final DataSourceModule module;
  private final Provider<VodApi> vodApiProvider;

  public VodMapperProvider(DataSourceModule module, Provider<VodApi> vodApiProvider) {
    this.module = module;
    this.vodApiProvider = vodApiProvider;
  }

  /**
   * Resolves the VodApi on every call and asks the module again; this class keeps nothing but its
   * two fields.
   */
  @Override
  public RemoteVodProvider get() {
    return provide(module, vodApiProvider.get());
  }

  public static RemoteVodProvider provide(DataSourceModule instance, VodApi vodApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideVodRemoteProvider(vodApi));
  }
}

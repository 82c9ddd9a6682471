/*
 * Builds RemoteVodSearchProvider from a VodApi via
 * DataSourceModule.provideVodSearchRemoteProvider; SearchUseCaseProvider takes it as the remote
 * search source.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.network.VodApi;

import promotions.RemoteVodSearchProvider;

public final class VodSessionProvider implements Provider<RemoteVodSearchProvider> {
  private final DataSourceModule module;
  private final Provider<VodApi> vodApiProvider;

  public VodSessionProvider(DataSourceModule module, Provider<VodApi> vodApiProvider) {
    this.module = module;
    this.vodApiProvider = vodApiProvider;
  }

  /**
   * Resolves the VodApi again on every call.
   */
  @Override
  public RemoteVodSearchProvider get() {
    return provide(module, vodApiProvider.get());
  }

  /**
   * Static form that takes the VodApi directly; a null module result throws NullPointerException.
   */
  public static RemoteVodSearchProvider provide(DataSourceModule instance, VodApi vodApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideVodSearchRemoteProvider(vodApi));
  }
}

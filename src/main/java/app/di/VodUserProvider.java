/*
 * Builds RemoteVideoProvider from a VodApi via DataSourceModule.provideVideoRemoteProvider;
 * UseCaseProvider pairs it with the local VideoProvider to make VideoRepository.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.network.VodApi;

import promotions.RemoteVideoProvider;

public final class VodUserProvider implements Provider<RemoteVideoProvider> {
  private final DataSourceModule module;
  private final Provider<VodApi> vodApiProvider;

  public VodUserProvider(DataSourceModule module, Provider<VodApi> vodApiProvider) {
    this.module = module;
    this.vodApiProvider = vodApiProvider;
  }

  @Override
  public RemoteVideoProvider get() {
    return provide(module, vodApiProvider.get());
  }

  /**
   * Static form; a null from the module is rejected with NullPointerException instead of reaching
   * the video repository.
   */
  public static RemoteVideoProvider provide(DataSourceModule instance, VodApi vodApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideVideoRemoteProvider(vodApi));
  }
}

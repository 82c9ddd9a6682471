/*
 * Builds RemoteDownloadProvider from a Context and a VodApi through
 * DataSourceModule.provideDownloadRemoteProvider; it is the only remote source in this package
 * that needs a Context.
 */
package app.di;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.network.VodApi;

import promotions.RemoteDownloadProvider;

public final class VodRepositoryProvider implements Provider<RemoteDownloadProvider> {
  private final DataSourceModule module;
  private final Provider<Context> contextProvider;
  private final Provider<VodApi> vodApiProvider;

  public VodRepositoryProvider(DataSourceModule module, Provider<Context> contextProvider, Provider<VodApi> vodApiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.vodApiProvider = vodApiProvider;
  }

  /**
   * The Context is resolved before the VodApi, following the module's parameter order, on every
   * call.
   */
  @Override
  public RemoteDownloadProvider get() {
    return provide(module, contextProvider.get(), vodApiProvider.get());
  }

  /**
   * A null result throws NullPointerException.
   */
  public static RemoteDownloadProvider provide(DataSourceModule instance, Context context,
      VodApi vodApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideDownloadRemoteProvider(context, vodApi));
  }
}

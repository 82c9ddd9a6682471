/*
 * Builds VodRepository from three sources through RepositoryModule.provideVodRepository: the
 * RemoteVodProvider from VodMapperProvider, the local VideoProvider from GatewayProvider and the
 * RemoteTvodProvider from ApiSearchProvider. The result is passed to ConnectivityUseCaseProvider
 * as its contentRepo argument.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.data.VideoProvider;

import app.repo.VodRepository;

import promotions.RemoteTvodProvider;
import promotions.RemoteVodProvider;

public final class VodUseCaseProvider implements Provider<VodRepository> {
  private final RepositoryModule module;
  private final Provider<RemoteVodProvider> providerProvider;
  private final Provider<VideoProvider> localProviderProvider;
  /**
   * The third input, which is itself built from both an Api and a VodApi.
   */
  private final Provider<RemoteTvodProvider> sessionProviderProvider;

  public VodUseCaseProvider(RepositoryModule module, Provider<RemoteVodProvider> providerProvider, Provider<VideoProvider> localProviderProvider, Provider<RemoteTvodProvider> sessionProviderProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
    this.localProviderProvider = localProviderProvider;
    this.sessionProviderProvider = sessionProviderProvider;
  }

  /**
   * Resolves the three sources left to right on every call.
   */
  @Override
  public VodRepository get() {
    return provide(module, providerProvider.get(), localProviderProvider.get(), sessionProviderProvider.get());
  }

  /**
   * A null module result throws NullPointerException.
   */
  public static VodRepository provide(RepositoryModule instance,
      RemoteVodProvider provider, VideoProvider localProvider, RemoteTvodProvider sessionProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideVodRepository(provider, localProvider, sessionProvider));
  }
}

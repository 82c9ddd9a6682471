/*
 * Builds VideoRepository from the RemoteVideoProvider made by VodUserProvider and the local
 * VideoProvider made by GatewayProvider, via RepositoryModule.provideVideoRepository.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.data.VideoProvider;

import app.repo.VideoRepository;

import promotions.RemoteVideoProvider;

public final class UseCaseProvider implements Provider<VideoRepository> {
  private final RepositoryModule module;
  private final Provider<RemoteVideoProvider> providerProvider;
  private final Provider<VideoProvider> localProviderProvider;

  public UseCaseProvider(RepositoryModule module, Provider<RemoteVideoProvider> providerProvider, Provider<VideoProvider> localProviderProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
    this.localProviderProvider = localProviderProvider;
  }

  /**
   * Resolves the remote source before the local one on every call; the local side walks
   * CollectionDao and AppDatabase through LocalStoreProvider and DatabaseProvider.
   */
  @Override
  public VideoRepository get() {
    return provide(module, providerProvider.get(), localProviderProvider.get());
  }

  /**
   * A null repository throws NullPointerException.
   */
  public static VideoRepository provide(RepositoryModule instance, RemoteVideoProvider provider,
      VideoProvider localProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideVideoRepository(provider, localProvider));
  }
}

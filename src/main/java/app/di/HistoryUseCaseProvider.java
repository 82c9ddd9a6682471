/*
 * Builds HistoryRepository from the remote VOD source and the local VideoProvider by calling
 * RepositoryModule.provideVodContentRepository.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.data.VideoProvider;

import app.repo.HistoryRepository;

import promotions.RemoteVodProvider;

/**
 * When tracing this binding in RepositoryModule, look for provideVodContentRepository; no method
 * named after HistoryRepository is called here.
 */
public final class HistoryUseCaseProvider implements Provider<HistoryRepository> {
  private final RepositoryModule module;
  private final Provider<RemoteVodProvider> serviceProvider;
  private final Provider<VideoProvider> localProviderProvider;

  public HistoryUseCaseProvider(RepositoryModule module, Provider<RemoteVodProvider> serviceProvider, Provider<VideoProvider> localProviderProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.localProviderProvider = localProviderProvider;
  }

  /**
   * Resolves the remote source before the local one on every call; a null module result throws
   * NullPointerException.
   */
  @Override
  public HistoryRepository get() {
    return provide(module, serviceProvider.get(), localProviderProvider.get());
  }

  public static HistoryRepository provide(RepositoryModule instance,
      RemoteVodProvider service, VideoProvider localProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideVodContentRepository(service, localProvider));
  }
}

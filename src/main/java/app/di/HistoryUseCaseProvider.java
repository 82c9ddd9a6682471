package app.di;

import fa.a_2;

import app.data.VideoProvider;

import app.repo.HistoryRepository;

import promotions.RemoteVodProvider;

/**
 * provideVodContentRepository builds the history repository from the remote VOD and local video
 * sources.
 */
public final class HistoryUseCaseProvider implements a_2 {
  public static HistoryRepository provide(RepositoryModule instance,
      RemoteVodProvider service, VideoProvider localProvider) {
    return m9.b_2.c(instance.provideVodContentRepository(service, localProvider));
  }
}

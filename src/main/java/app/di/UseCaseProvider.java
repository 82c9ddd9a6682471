package app.di;

import fa.a_2;

import app.data.VideoProvider;

import app.repo.VideoRepository;

import promotions.RemoteVideoProvider;

/**
 * Pairs the remote video source with the local VideoProvider that GatewayProvider builds.
 */
public final class UseCaseProvider implements a_2 {
  public static VideoRepository provide(RepositoryModule instance, RemoteVideoProvider provider,
      VideoProvider localProvider) {
    return m9.b_2.c(instance.provideVideoRepository(provider, localProvider));
  }
}

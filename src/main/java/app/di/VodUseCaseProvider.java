package app.di;

import fa.a_2;

import app.data.VideoProvider;

import app.repo.VodRepository;

import promotions.RemoteTvodProvider;
import promotions.RemoteVodProvider;

/**
 * The TVOD source argument is named sessionProvider. ApiSearchProvider returns that type.
 */
public final class VodUseCaseProvider implements a_2 {
  public static VodRepository provide(RepositoryModule instance,
      RemoteVodProvider provider, VideoProvider localProvider, RemoteTvodProvider sessionProvider) {
    return m9.b_2.c(instance.provideVodRepository(provider, localProvider, sessionProvider));
  }
}

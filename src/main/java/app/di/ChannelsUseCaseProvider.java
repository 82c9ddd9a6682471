package app.di;

import fa.a_2;

import app.repo.ChannelsRepository;

import promotions.RemoteBannersProvider;
import promotions.RemoteChannelsProvider;
import promotions.RemoteResponseProvider;

/**
 * The channels repository draws on three remote sources: channels, banners and responses. No local
 * store is passed.
 */
public final class ChannelsUseCaseProvider implements a_2 {
  public static ChannelsRepository provide(RepositoryModule instance,
      RemoteChannelsProvider channelsService, RemoteBannersProvider bannersService,
      RemoteResponseProvider responseService) {
    return m9.b_2.c(instance.provideChannelsRepository(channelsService, bannersService, responseService));
  }
}

/*
 * Assembles ChannelsRepository from three remote sources, channels, banners and response, of the
 * types produced by ApiServiceProvider, ApiRepositoryProvider and ApiUserProvider.
 * RepositoryModule.provideChannelsRepository combines them, and the result feeds
 * PromoUseCaseProvider and ConnectivityUseCaseProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.repo.ChannelsRepository;

import promotions.RemoteBannersProvider;
import promotions.RemoteChannelsProvider;
import promotions.RemoteResponseProvider;

public final class ChannelsUseCaseProvider implements Provider<ChannelsRepository> {
  private final RepositoryModule module;
  private final Provider<RemoteChannelsProvider> channelsServiceProvider;
  private final Provider<RemoteBannersProvider> bannersServiceProvider;
  private final Provider<RemoteResponseProvider> responseServiceProvider;

  public ChannelsUseCaseProvider(RepositoryModule module, Provider<RemoteChannelsProvider> channelsServiceProvider, Provider<RemoteBannersProvider> bannersServiceProvider, Provider<RemoteResponseProvider> responseServiceProvider) {
    this.module = module;
    this.channelsServiceProvider = channelsServiceProvider;
    this.bannersServiceProvider = bannersServiceProvider;
    this.responseServiceProvider = responseServiceProvider;
  }

  /**
   * Resolves the channels, banners and response sources in that order, left to right, each time it
   * is called.
   */
  @Override
  public ChannelsRepository get() {
    return provide(module, channelsServiceProvider.get(), bannersServiceProvider.get(), responseServiceProvider.get());
  }

  /**
   * The three parameters have distinct types, so a reordering mistake fails to compile; a null
   * result from the module throws NullPointerException.
   */
  public static ChannelsRepository provide(RepositoryModule instance,
      RemoteChannelsProvider channelsService, RemoteBannersProvider bannersService,
      RemoteResponseProvider responseService) {
    return Preconditions.checkNotNullFromProvides(instance.provideChannelsRepository(channelsService, bannersService, responseService));
  }
}

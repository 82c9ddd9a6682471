/*
 * Builds PromoRepo from the remote promotion source plus three repositories, PlansRepository,
 * UserRepo and ChannelsRepository, via RepositoryModule.providePromotionRepository. Obtaining it
 * therefore also resolves those repositories and the sources beneath them, such as the channels,
 * banners and response sources and, for UserRepo, a local source and UserSettings2.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.repo.ChannelsRepository;
import app.repo.PlansRepository;
import app.repo.PromoRepo;
import app.repo.UserRepo;

import promotions.RemotePromotionProvider;

public final class PromoUseCaseProvider implements Provider<PromoRepo> {
  private final RepositoryModule module;
  private final Provider<RemotePromotionProvider> serviceProvider;
  private final Provider<PlansRepository> plansRepoProvider;
  private final Provider<UserRepo> userRepoProvider;
  private final Provider<ChannelsRepository> channelsRepoProvider;

  public PromoUseCaseProvider(RepositoryModule module, Provider<RemotePromotionProvider> serviceProvider, Provider<PlansRepository> plansRepoProvider, Provider<UserRepo> userRepoProvider, Provider<ChannelsRepository> channelsRepoProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.plansRepoProvider = plansRepoProvider;
    this.userRepoProvider = userRepoProvider;
    this.channelsRepoProvider = channelsRepoProvider;
  }

  /**
   * Resolves the promotion source, then the plans, user and channels repositories, left to right
   * on every call.
   */
  @Override
  public PromoRepo get() {
    return provide(module, serviceProvider.get(), plansRepoProvider.get(), userRepoProvider.get(), channelsRepoProvider.get());
  }

  /**
   * Static form for callers that already hold all four inputs; throws NullPointerException when
   * the module returns null.
   */
  public static PromoRepo provide(RepositoryModule instance,
      RemotePromotionProvider service, PlansRepository plansRepo, UserRepo userRepo,
      ChannelsRepository channelsRepo) {
    return Preconditions.checkNotNullFromProvides(instance.providePromotionRepository(service, plansRepo, userRepo, channelsRepo));
  }
}

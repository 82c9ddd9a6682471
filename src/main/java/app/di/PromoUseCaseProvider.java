package app.di;

import fa.a_2;

import app.repo.ChannelsRepository;
import app.repo.PlansRepository;
import app.repo.PromoRepo;
import app.repo.UserRepo;

import promotions.RemotePromotionProvider;

/**
 * The promotions repository depends on the plans, user and channels repositories, so those must be
 * buildable first.
 */
public final class PromoUseCaseProvider implements a_2 {
  public static PromoRepo provide(RepositoryModule instance,
      RemotePromotionProvider service, PlansRepository plansRepo, UserRepo userRepo,
      ChannelsRepository channelsRepo) {
    return m9.b_2.c(instance.providePromotionRepository(service, plansRepo, userRepo, channelsRepo));
  }
}

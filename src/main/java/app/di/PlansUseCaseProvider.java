package app.di;

import fa.a_2;

import app.repo.PlansRepository;

import promotions.RemotePlansProvider;

/**
 * The plans repository works from the remote plans source alone, with no local store.
 */
public final class PlansUseCaseProvider implements a_2 {
  public static PlansRepository provide(RepositoryModule instance,
      RemotePlansProvider service) {
    return m9.b_2.c(instance.providePlansRepository(service));
  }
}

/*
 * Turns the RemotePlansProvider from ApiMapperProvider into PlansRepository via
 * RepositoryModule.providePlansRepository; PromoUseCaseProvider and ConnectivityUseCaseProvider
 * both consume the result.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.repo.PlansRepository;

import promotions.RemotePlansProvider;

public final class PlansUseCaseProvider implements Provider<PlansRepository> {
  private final RepositoryModule module;
  private final Provider<RemotePlansProvider> serviceProvider;

  public PlansUseCaseProvider(RepositoryModule module, Provider<RemotePlansProvider> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  /**
   * The remote source is looked up again on each call.
   */
  @Override
  public PlansRepository get() {
    return provide(module, serviceProvider.get());
  }

  /**
   * Only the remote plans source is needed; a null module return throws NullPointerException.
   */
  public static PlansRepository provide(RepositoryModule instance,
      RemotePlansProvider service) {
    return Preconditions.checkNotNullFromProvides(instance.providePlansRepository(service));
  }
}

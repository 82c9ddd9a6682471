/*
 * Produces AuthSmsRepository from the RemoteAuthSmsProvider that ApiLinkProvider supplies, via
 * RepositoryModule.provideUserAuthRepository.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.repo.AuthSmsRepository;

import promotions.RemoteAuthSmsProvider;

public final class AuthSmsUseCaseProvider implements Provider<AuthSmsRepository> {
  private final RepositoryModule module;
  private final Provider<RemoteAuthSmsProvider> providerProvider;

  public AuthSmsUseCaseProvider(RepositoryModule module, Provider<RemoteAuthSmsProvider> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  /**
   * Resolves the remote source again on every call.
   */
  @Override
  public AuthSmsRepository get() {
    return provide(module, providerProvider.get());
  }

  /**
   * Wraps the result of the module's provideUserAuthRepository in a null check and throws
   * NullPointerException if it returns null.
   */
  public static AuthSmsRepository provide(RepositoryModule instance,
      RemoteAuthSmsProvider provider) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserAuthRepository(provider));
  }
}

package app.di;

import fa.a_2;

import app.repo.AuthSmsRepository;

import promotions.RemoteAuthSmsProvider;

/**
 * Takes the RemoteAuthSmsProvider type that ApiLinkProvider returns.
 */
public final class AuthSmsUseCaseProvider implements a_2 {
  public static AuthSmsRepository provide(RepositoryModule instance,
      RemoteAuthSmsProvider provider) {
    return m9.b_2.c(instance.provideAuthSmsRepository(provider));
  }
}

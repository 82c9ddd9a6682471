/*
 * Feeds the RemoteUserProvider from ApiProfileProvider, the local UserProvider from SourceProvider
 * and UserSettings2 into RepositoryModule.provideUserRepository to make UserRepo. UserRepo is in
 * turn an input to ModuleUseCaseProvider, PromoUseCaseProvider, SyncUseCaseProvider and
 * ConnectivityUseCaseProvider, so changes here reach all four.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.data.UserProvider;
import app.data.UserSettings2;

import app.repo.UserRepo;

import promotions.RemoteUserProvider;

/**
 * The user repository combines the remote user source, the local user source and UserSettings2.
 */
public final class UserUseCaseProvider implements Provider<UserRepo> {
  private final RepositoryModule module;
  private final Provider<RemoteUserProvider> apiServiceProvider;
  private final Provider<UserProvider> localProviderProvider;
  private final Provider<UserSettings2> userSettingsProvider;

  public UserUseCaseProvider(RepositoryModule module, Provider<RemoteUserProvider> apiServiceProvider, Provider<UserProvider> localProviderProvider, Provider<UserSettings2> userSettingsProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
    this.localProviderProvider = localProviderProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  /**
   * Resolves the remote source, the local source and then UserSettings2 on every call, keeping no
   * UserRepo of its own.
   */
  @Override
  public UserRepo get() {
    return provide(module, apiServiceProvider.get(), localProviderProvider.get(), userSettingsProvider.get());
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static UserRepo provide(RepositoryModule instance, RemoteUserProvider apiService,
      UserProvider localProvider, UserSettings2 userSettings) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserRepository(apiService, localProvider, userSettings));
  }
}

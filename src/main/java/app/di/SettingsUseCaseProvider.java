/*
 * Obtains the RemoteSettingsApi, which ApiCombinedProvider builds from both an Api and a VodApi,
 * and the UserSettings2 from ContextProvider, and passes them on to produce SettingsRepo, which
 * ConnectivityUseCaseProvider takes as its third argument.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.data.UserSettings2;

import app.repo.SettingsRepo;

import promotions.RemoteSettingsApi;

/**
 * provideStartupRepository builds the settings repository from the remote settings source and
 * UserSettings2.
 */
public final class SettingsUseCaseProvider implements Provider<SettingsRepo> {
  private final RepositoryModule module;
  private final Provider<RemoteSettingsApi> apiServiceProvider;
  private final Provider<UserSettings2> userSettingsProvider;

  public SettingsUseCaseProvider(RepositoryModule module, Provider<RemoteSettingsApi> apiServiceProvider, Provider<UserSettings2> userSettingsProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  /**
   * Resolves the remote settings source before UserSettings2 on every call.
   */
  @Override
  public SettingsRepo get() {
    return provide(module, apiServiceProvider.get(), userSettingsProvider.get());
  }

  /**
   * A null SettingsRepo from the module throws NullPointerException.
   */
  public static SettingsRepo provide(RepositoryModule instance,
      RemoteSettingsApi apiService, UserSettings2 userSettings) {
    return Preconditions.checkNotNullFromProvides(instance.provideStartupRepository(apiService, userSettings));
  }
}

package app.di;

import fa.a_2;

import app.data.UserSettings;

import app.repo.SettingsRepo;

import promotions.RemoteSettingsApi;

/**
 * provideStartupRepository builds the settings repository from the remote settings source and
 * UserSettings.
 */
public final class SettingsUseCaseProvider implements a_2 {
  public static SettingsRepo provide(RepositoryModule instance,
      RemoteSettingsApi apiService, UserSettings userSettings) {
    return m9.b_2.c(instance.provideStartupRepository(apiService, userSettings));
  }
}

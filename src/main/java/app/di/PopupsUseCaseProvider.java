package app.di;

import fa.a_2;

import app.data.UserSettings;

import app.repo.PopupsRepository;

import promotions.RemotePopupsProvider;

/**
 * The popups repository reads UserSettings alongside the remote popups source.
 */
public final class PopupsUseCaseProvider implements a_2 {
  public static PopupsRepository provide(RepositoryModule instance,
      RemotePopupsProvider apiService, UserSettings userSettings) {
    return m9.b_2.c(instance.providePopupsRepository(apiService, userSettings));
  }
}

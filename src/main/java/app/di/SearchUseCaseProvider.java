package app.di;

import fa.a_2;

import app.data.UserSettings;
import app.data.VodLocalStore;

import app.repo.SearchRepository;

import promotions.RemoteVodSearchProvider;

/**
 * The search repository needs the remote search source, VodLocalStore from ManagerProvider, and
 * UserSettings.
 */
public final class SearchUseCaseProvider implements a_2 {
  public static SearchRepository provide(RepositoryModule instance,
      RemoteVodSearchProvider provider, VodLocalStore localProvider, UserSettings userSettings) {
    return m9.b_2.c(instance.provideVodSearchRepository(provider, localProvider, userSettings));
  }
}

package app.di;

import fa.a_2;

import app.data.UserProvider;
import app.data.UserSettings;

import app.repo.UserRepo;

import promotions.RemoteUserProvider;

/**
 * The user repository combines the remote user source, the local user source and UserSettings.
 */
public final class UserUseCaseProvider implements a_2 {
  public static UserRepo provide(RepositoryModule instance, RemoteUserProvider apiService,
      UserProvider localProvider, UserSettings userSettings) {
    return m9.b_2.c(instance.provideUserRepository(apiService, localProvider, userSettings));
  }
}

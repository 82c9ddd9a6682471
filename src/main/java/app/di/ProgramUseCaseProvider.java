package app.di;

import fa.a_2;

import app.data.ProgramProvider;
import app.data.UserSettings;

import app.repo.ProgramRepository;

import promotions.RemoteProgramsProvider;

/**
 * The programs repository combines the remote and local programs sources with UserSettings.
 */
public final class ProgramUseCaseProvider implements a_2 {
  public static ProgramRepository provide(RepositoryModule instance,
      RemoteProgramsProvider service, ProgramProvider localProvider, UserSettings userSettings) {
    return m9.b_2.c(instance.provideProgramsRepository(service, localProvider, userSettings));
  }
}

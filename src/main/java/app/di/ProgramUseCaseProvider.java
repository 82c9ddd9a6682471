/*
 * Passes the RemoteProgramsProvider from ApiRemoteProvider, the local ProgramProvider from
 * ServiceProvider and UserSettings2 to RepositoryModule.provideProgramsRepository;
 * ConnectivityUseCaseProvider takes the resulting ProgramRepository.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.data.ProgramProvider;
import app.data.UserSettings2;

import app.repo.ProgramRepository;

import promotions.RemoteProgramsProvider;

/**
 * The programs repository combines the remote and local programs sources with UserSettings2.
 */
public final class ProgramUseCaseProvider implements Provider<ProgramRepository> {
  private final RepositoryModule module;
  private final Provider<RemoteProgramsProvider> serviceProvider;
  /**
   * The local ProgramProvider, built in turn from ProgramsDao and AppDatabase.
   */
  private final Provider<ProgramProvider> localProviderProvider;
  private final Provider<UserSettings2> userSettingsProvider;

  public ProgramUseCaseProvider(RepositoryModule module, Provider<RemoteProgramsProvider> serviceProvider, Provider<ProgramProvider> localProviderProvider, Provider<UserSettings2> userSettingsProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.localProviderProvider = localProviderProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  /**
   * Resolves the remote source, the local source and then the settings, in argument order, on
   * every call; the local path walks the chain through LocalHistoryProvider and DatabaseProvider.
   */
  @Override
  public ProgramRepository get() {
    return provide(module, serviceProvider.get(), localProviderProvider.get(), userSettingsProvider.get());
  }

  /**
   * A null repository from the module throws NullPointerException.
   */
  public static ProgramRepository provide(RepositoryModule instance,
      RemoteProgramsProvider service, ProgramProvider localProvider, UserSettings2 userSettings) {
    return Preconditions.checkNotNullFromProvides(instance.provideProgramsRepository(service, localProvider, userSettings));
  }
}

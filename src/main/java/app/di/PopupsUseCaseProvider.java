/*
 * Builds PopupsRepository by handing the RemotePopupsProvider from ApiPlaybackProvider and the
 * UserSettings2 from ContextProvider to RepositoryModule.providePopupsRepository.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.data.UserSettings2;

import app.repo.PopupsRepository;

import promotions.RemotePopupsProvider;

/**
 * The popups repository reads UserSettings2 alongside the remote popups source.
 */
public final class PopupsUseCaseProvider implements Provider<PopupsRepository> {
  private final RepositoryModule module;
  /**
   * Supplies the remote popups source, which is passed first to the module.
   */
  private final Provider<RemotePopupsProvider> apiServiceProvider;
  private final Provider<UserSettings2> userSettingsProvider;

  public PopupsUseCaseProvider(RepositoryModule module, Provider<RemotePopupsProvider> apiServiceProvider, Provider<UserSettings2> userSettingsProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  /**
   * Resolves the remote source before UserSettings2 on every call and keeps no instance here.
   */
  @Override
  public PopupsRepository get() {
    return provide(module, apiServiceProvider.get(), userSettingsProvider.get());
  }

  /**
   * The module result is null-checked, so a missing repository fails with NullPointerException
   * when it is provided.
   */
  public static PopupsRepository provide(RepositoryModule instance,
      RemotePopupsProvider apiService, UserSettings2 userSettings) {
    return Preconditions.checkNotNullFromProvides(instance.providePopupsRepository(apiService, userSettings));
  }
}

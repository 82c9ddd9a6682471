/*
 * Hands the RemoteVodSearchProvider from VodSessionProvider, the VodLocalStore and UserSettings2
 * to RepositoryModule.provideVodSearchRepository to build SearchRepository. The local store sits
 * on two DAOs, so this binding reaches AppDatabase through both LocalSettingsProvider and
 * LocalStoreProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.data.UserSettings2;
import app.data.VodLocalStore;

import app.repo.SearchRepository;

import promotions.RemoteVodSearchProvider;

/**
 * The search repository needs the remote search source, VodLocalStore from ManagerProvider, and
 * UserSettings2.
 */
public final class SearchUseCaseProvider implements Provider<SearchRepository> {
  private final RepositoryModule module;
  private final Provider<RemoteVodSearchProvider> providerProvider;
  private final Provider<VodLocalStore> localProviderProvider;
  private final Provider<UserSettings2> userSettingsProvider;

  public SearchUseCaseProvider(RepositoryModule module, Provider<RemoteVodSearchProvider> providerProvider, Provider<VodLocalStore> localProviderProvider, Provider<UserSettings2> userSettingsProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
    this.localProviderProvider = localProviderProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  /**
   * Resolves the remote search source, the local store and then UserSettings2, left to right on
   * every call.
   */
  @Override
  public SearchRepository get() {
    return provide(module, providerProvider.get(), localProviderProvider.get(), userSettingsProvider.get());
  }

  /**
   * Static form; a null SearchRepository from the module throws NullPointerException.
   */
  public static SearchRepository provide(RepositoryModule instance,
      RemoteVodSearchProvider provider, VodLocalStore localProvider, UserSettings2 userSettings) {
    return Preconditions.checkNotNullFromProvides(instance.provideVodSearchRepository(provider, localProvider, userSettings));
  }
}

/*
 * Builds DownloadRepository by handing six inputs to RepositoryModule.provideDownloadRepository: a
 * Context, the application CoroutineScope, the local DownloadProvider from RepositoryProvider, the
 * RemoteDownloadProvider from VodRepositoryProvider, UserSettings2 and UserRepo. Because UserRepo
 * is among them, resolving this binding also builds the user sources and settings that
 * UserUseCaseProvider needs.
 */
package app.di;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

import app.data.DownloadProvider;
import app.data.UserSettings2;

import app.repo.DownloadRepository;
import app.repo.UserRepo;

import promotions.RemoteDownloadProvider;

/**
 * The download repository combines local and remote download sources with UserSettings2, the user
 * repository, a Context and the application scope.
 */
public final class SyncUseCaseProvider implements Provider<DownloadRepository> {
  private final RepositoryModule module;
  private final Provider<Context> contextProvider;
  private final Provider<CoroutineScope> appScopeProvider;
  private final Provider<DownloadProvider> localProviderProvider;
  private final Provider<RemoteDownloadProvider> apiServiceProvider;
  private final Provider<UserSettings2> userSettingsProvider;
  private final Provider<UserRepo> userRepoProvider;

  public SyncUseCaseProvider(RepositoryModule module, Provider<Context> contextProvider, Provider<CoroutineScope> appScopeProvider, Provider<DownloadProvider> localProviderProvider, Provider<RemoteDownloadProvider> apiServiceProvider, Provider<UserSettings2> userSettingsProvider, Provider<UserRepo> userRepoProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appScopeProvider = appScopeProvider;
    this.localProviderProvider = localProviderProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.userRepoProvider = userRepoProvider;
  }

  /**
   * Resolves the inputs in parameter order on every call; a Context is requested here and, for the
   * remote download source, by VodRepositoryProvider as well.
   */
  @Override
  public DownloadRepository get() {
    return provide(module, contextProvider.get(), appScopeProvider.get(), localProviderProvider.get(), apiServiceProvider.get(), userSettingsProvider.get(), userRepoProvider.get());
  }

  /**
   * Static form for callers that hold all six inputs; a null module result throws
   * NullPointerException.
   */
  public static DownloadRepository provide(RepositoryModule instance, Context context,
      CoroutineScope appScope, DownloadProvider localProvider,
      RemoteDownloadProvider apiService, UserSettings2 userSettings, UserRepo userRepo) {
    return Preconditions.checkNotNullFromProvides(instance.provideDownloadRepository(context, appScope, localProvider, apiService, userSettings, userRepo));
  }
}

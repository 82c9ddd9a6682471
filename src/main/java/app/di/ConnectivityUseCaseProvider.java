/*
 * Builds AppRepository from a Context, the application CoroutineScope, nine repositories, the
 * remote promotion source and the ConnectivityManager, all handed to
 * RepositoryModule.provideMainRepository. Each repository input has its own provider in this
 * package, so resolving this one also resolves those providers' own dependencies; UserRepo, for
 * example, brings in the remote and local user sources and UserSettings2. The class only stores
 * the providers, and construction happens on each get().
 */
package app.di;

import android.content.Context;
import android.net.ConnectivityManager;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

import app.repo.AppRepository;
import app.repo.ChannelsRepository;
import app.repo.DownloadRepository;
import app.repo.ModuleRepository;
import app.repo.PlansRepository;
import app.repo.PopupsRepository;
import app.repo.ProgramRepository;
import app.repo.SettingsRepo;
import app.repo.UserRepo;
import app.repo.VodRepository;

import promotions.RemotePromotionProvider;

public final class ConnectivityUseCaseProvider implements Provider<AppRepository> {
  private final RepositoryModule module;
  /**
   * The same Context binding type that ConnectivityProvider uses to obtain the
   * ConnectivityManager.
   */
  private final Provider<Context> contextProvider;
  /**
   * The same CoroutineScope type that SyncUseCaseProvider passes to the download repository.
   */
  private final Provider<CoroutineScope> appScopeProvider;
  private final Provider<SettingsRepo> settingsRepoProvider;
  private final Provider<UserRepo> userRepoProvider;
  private final Provider<ChannelsRepository> channelsRepoProvider;
  private final Provider<VodRepository> contentRepoProvider;
  private final Provider<ModuleRepository> moduleRepoProvider;
  private final Provider<PopupsRepository> popupsRepoProvider;
  private final Provider<PlansRepository> plansRepoProvider;
  private final Provider<ProgramRepository> programRepositoryProvider;
  private final Provider<DownloadRepository> downloadRepoProvider;
  /**
   * The remote promotion source is taken directly, alongside the repositories, rather than through
   * PromoRepo.
   */
  private final Provider<RemotePromotionProvider> promoServiceProvider;
  /**
   * The last dependency; it must stay last to match the parameter order of provideMainRepository.
   */
  private final Provider<ConnectivityManager> connectivityProvider;

  public ConnectivityUseCaseProvider(RepositoryModule module, Provider<Context> contextProvider, Provider<CoroutineScope> appScopeProvider, Provider<SettingsRepo> settingsRepoProvider, Provider<UserRepo> userRepoProvider, Provider<ChannelsRepository> channelsRepoProvider, Provider<VodRepository> contentRepoProvider, Provider<ModuleRepository> moduleRepoProvider, Provider<PopupsRepository> popupsRepoProvider, Provider<PlansRepository> plansRepoProvider, Provider<ProgramRepository> programRepositoryProvider, Provider<DownloadRepository> downloadRepoProvider, Provider<RemotePromotionProvider> promoServiceProvider, Provider<ConnectivityManager> connectivityProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appScopeProvider = appScopeProvider;
    this.settingsRepoProvider = settingsRepoProvider;
    this.userRepoProvider = userRepoProvider;
    this.channelsRepoProvider = channelsRepoProvider;
    this.contentRepoProvider = contentRepoProvider;
    this.moduleRepoProvider = moduleRepoProvider;
    this.popupsRepoProvider = popupsRepoProvider;
    this.plansRepoProvider = plansRepoProvider;
    this.programRepositoryProvider = programRepositoryProvider;
    this.downloadRepoProvider = downloadRepoProvider;
    this.promoServiceProvider = promoServiceProvider;
    this.connectivityProvider = connectivityProvider;
  }

  /**
   * Resolves all thirteen dependencies left to right on every call, so changing the argument order
   * also changes the order in which the upstream providers are asked, which matters if any of them
   * has side effects.
   */
  @Override
  public AppRepository get() {
    return provide(module, contextProvider.get(), appScopeProvider.get(), settingsRepoProvider.get(), userRepoProvider.get(), channelsRepoProvider.get(), contentRepoProvider.get(), moduleRepoProvider.get(), popupsRepoProvider.get(), plansRepoProvider.get(), programRepositoryProvider.get(), downloadRepoProvider.get(), promoServiceProvider.get(), connectivityProvider.get());
  }

  /**
   * Static form for callers that already hold every dependency; it forwards them in the same order
   * and throws NullPointerException if the module returns null.
   */
  public static AppRepository provide(RepositoryModule instance, Context context,
      CoroutineScope appScope, SettingsRepo settingsRepo, UserRepo userRepo,
      ChannelsRepository channelsRepo, VodRepository contentRepo, ModuleRepository moduleRepo,
      PopupsRepository popupsRepo, PlansRepository plansRepo,
      ProgramRepository programRepository, DownloadRepository downloadRepo,
      RemotePromotionProvider promoService, ConnectivityManager connectivity) {
    return Preconditions.checkNotNullFromProvides(instance.provideMainRepository(context, appScope, settingsRepo, userRepo, channelsRepo, contentRepo, moduleRepo, popupsRepo, plansRepo, programRepository, downloadRepo, promoService, connectivity));
  }
}

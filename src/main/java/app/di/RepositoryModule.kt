/*
 * Builds each repository from remote providers, local stores and UserSettings2, then assembles
 * AppRepository from the other repositories. Some repositories take others as input: UserRepo
 * feeds the download, module, promotion and main repositories, and PlansRepository and
 * ChannelsRepository feed the promotion and main ones. Because of this, a caller must build those
 * first. Each method constructs a new instance, so sharing one instance among consumers is up to
 * the caller.
 */
package app.di

import android.content.Context
import app.data.DownloadProvider
import app.data.ModuleProvider
import app.data.ProgramProvider
import app.data.UserProvider
import app.data.UserSettings2
import app.data.VideoProvider
import app.data.VodLocalStore
import app.repo.AppRepoImpl
import app.repo.AppRepository
import app.repo.AuthSmsRepository
import app.repo.AuthSmsRepositoryImpl
import app.repo.ChannelsRepository
import app.repo.ChannelsRepositoryImpl
import app.repo.DevicesRepository
import app.repo.DevicesRepositoryImpl
import app.repo.DownloadRepository
import app.repo.DownloadRepositoryImpl
import app.repo.ModuleRepository
import app.repo.ModuleRepositoryImpl
import app.repo.PlansRepository
import app.repo.PlansRepositoryImpl
import app.repo.PopupsRepository
import app.repo.PopupsRepositoryImpl
import app.repo.ProgramRepository
import app.repo.ProgramsRepoImpl
import app.repo.PromoRepo
import app.repo.PromotionsRepoImpl
import app.repo.SearchRepository
import app.repo.SettingsRepo
import app.repo.StartupRepoImpl
import app.repo.UserRepo
import app.repo.UserRepositoryImpl
import app.repo.VideoRepository
import app.repo.VideoRepositoryImpl
import app.repo.VodContentRepository
import app.repo.VodContentRepositoryImpl
import app.repo.VodRepository
import app.repo.VodRepositoryImpl
import app.repo.VodSearchRepositoryImpl
import kotlinx.coroutines.CoroutineScope
import promotions.RemoteAuthSmsProvider
import promotions.RemoteBannersProvider
import promotions.RemoteChannelsProvider
import promotions.RemoteDownloadProvider
import promotions.RemoteModuleProvider
import promotions.RemotePlansProvider
import promotions.RemotePopupsProvider
import promotions.RemotePromotionProvider
import promotions.RemoteResponseProvider
import promotions.RemoteSettingsApi
import promotions.RemoteTvodProvider
import promotions.RemoteUserProvider
import promotions.RemoteVideoProvider
import promotions.RemoteVodProvider
import promotions.RemoteVodSearchProvider
import promotions.RemoteDevicesProvider
import promotions.RemoteProgramsProvider

class RepositoryModule {
    
    /**
     * Named arguments keep each dependency bound to its parameter even if the constructor order
     * changes.
     */
    fun provideMainRepository(
        context: Context,
        applicationScope: CoroutineScope,
        startupRepo: SettingsRepo,
        userRepo: UserRepo,
        channelsRepo: ChannelsRepository,
        vodRepo: VodRepository,
        vodModuleRepo: ModuleRepository,
        popupsRepo: PopupsRepository,
        plansRepo: PlansRepository,
        programsRepo: ProgramRepository,
        downloadRepo: DownloadRepository,
        remotePromotionProvider: RemotePromotionProvider,
        connectivityManager: android.net.ConnectivityManager
    ): AppRepository =
        AppRepoImpl(
            appContext = context,
            externalScope = applicationScope,
            startupRepo = startupRepo,
            userRepo = userRepo,
            channelsRepo = channelsRepo,
            vodRepo = vodRepo,
            vodModuleRepo = vodModuleRepo,
            popupsRepo = popupsRepo,
            plansRepo = plansRepo,
            programsRepo = programsRepo,
            downloadRepo = downloadRepo,
            remotePromotionProvider = remotePromotionProvider,
            connectivityManager = connectivityManager
        )
    
    /**
     * Channels has no local store; it combines the channel, banner and response remote providers,
     * and its result also feeds the promotion and main repositories.
     */
    fun provideChannelsRepository(
        remoteChannelsProvider: RemoteChannelsProvider,
        remoteBannersProvider: RemoteBannersProvider,
        remoteResponseProvider: RemoteResponseProvider
    ): ChannelsRepository =
        ChannelsRepositoryImpl(remoteChannelsProvider, remoteBannersProvider, remoteResponseProvider)
    
    /**
     * VideoProvider also feeds provideVodRepository and provideVideoRepository, so all three
     * repositories read from the same local source type.
     */
    fun provideVodContentRepository(
        remoteVodProvider: RemoteVodProvider,
        localVodProvider: VideoProvider
    ): VodContentRepository =
        VodContentRepositoryImpl(remoteVodProvider, localVodProvider)
    
    /**
     * UserRepo is an input to the download, module, promotion and main repositories, so it must be
     * built before them.
     */
    fun provideUserRepository(
        remoteUserProvider: RemoteUserProvider,
        localUserProvider: UserProvider,
        prefsProvider: UserSettings2
    ): UserRepo =
        UserRepositoryImpl(remoteUserProvider, localUserProvider, prefsProvider)
    
    /**
     * Uses only its remote provider, with no local or preference source.
     */
    fun provideUserAuthRepository(
        remoteAuthSmsProfider: RemoteAuthSmsProvider
    ): AuthSmsRepository =
        AuthSmsRepositoryImpl(remoteAuthSmsProfider)
    
    /**
     * Combines remote settings with UserSettings2; the same preferences type also reaches the
     * user, download, popups, programs and search repositories.
     */
    fun provideStartupRepository(
        remoteStartupProvider: RemoteSettingsApi,
        prefsProvider: UserSettings2
    ): SettingsRepo =
        StartupRepoImpl(remoteStartupProvider, prefsProvider)
    
    /**
     * Arguments are passed by position, unlike in provideMainRepository, so this list must match
     * the DownloadRepositoryImpl constructor order; it also needs UserRepo to be built first.
     */
    fun provideDownloadRepository(
        context: Context,
        applicationScope: CoroutineScope,
        localDownloadProvider: DownloadProvider,
        remoteDownloadProvider: RemoteDownloadProvider,
        prefsProvider: UserSettings2,
        userRepo: UserRepo
    ): DownloadRepository =
        DownloadRepositoryImpl(context, applicationScope, localDownloadProvider, remoteDownloadProvider, prefsProvider, userRepo)
    
    /**
     * Combines the remote popups provider with UserSettings2.
     */
    fun providePopupsRepository(
        remotePopupsProvider: RemotePopupsProvider,
        prefsProvider: UserSettings2
    ): PopupsRepository =
        PopupsRepositoryImpl(remotePopupsProvider, prefsProvider)
    
    /**
     * Wraps only its remote provider; the result is later consumed by the promotion and main
     * repositories.
     */
    fun providePlansRepository(
        remotePlansProvider: RemotePlansProvider
    ): PlansRepository =
        PlansRepositoryImpl(remotePlansProvider)
    
    /**
     * Takes remote, local and preference sources, as the user and search repositories also do.
     */
    fun provideProgramsRepository(
        remoteProgramsProvider: RemoteProgramsProvider,
        localPogramsProvider: ProgramProvider,
        prefsProvider: UserSettings2
    ): ProgramRepository =
        ProgramsRepoImpl(remoteProgramsProvider, localPogramsProvider, prefsProvider)
    
    /**
     * Besides the shared local VideoProvider, this is the only repository that takes
     * RemoteTvodProvider.
     */
    fun provideVodRepository(
        remoteVodProvider: RemoteVodProvider,
        localVodProvider: VideoProvider,
        remoteTvodProvider: RemoteTvodProvider,
    ): VodRepository =
        VodRepositoryImpl(remoteVodProvider, localVodProvider, remoteTvodProvider)
    
    /**
     * Pairs RemoteVideoProvider with the local VideoProvider.
     */
    fun provideVideoRepository(
        remoteVideoProvider: RemoteVideoProvider,
        localVodProvider: VideoProvider
    ): VideoRepository =
        VideoRepositoryImpl(remoteVideoProvider, localVodProvider)
    
    /**
     * Needs UserRepo in addition to its remote and local module providers, so it is built after
     * provideUserRepository.
     */
    fun provideModuleRepository(
        remoteModuleProvider: RemoteModuleProvider,
        localModuleProvider: ModuleProvider,
        userRepo: UserRepo
    ): ModuleRepository =
        ModuleRepositoryImpl(remoteModuleProvider, localModuleProvider, userRepo)
    
    /**
     * Reads its local store as VodLocalStore, which DataSourceModule backs with both SearchDao and
     * CollectionDao.
     */
    fun provideVodSearchRepository(
        remoteVodSearchProvider: RemoteVodSearchProvider,
        localVodSearchProvider: VodLocalStore,
        prefsProvider: UserSettings2
    ): SearchRepository =
        VodSearchRepositoryImpl(remoteVodSearchProvider, localVodSearchProvider, prefsProvider)
    
    fun provideDevicesRepository(
        remoteDevicesProvider: RemoteDevicesProvider
    ): DevicesRepository =
        DevicesRepositoryImpl(remoteDevicesProvider)
    
    /**
     * Depends on three other repositories, so plans, user and channels must exist first; the
     * RemotePromotionProvider type is also passed straight to provideMainRepository.
     */
    fun providePromotionRepository(
        remotePromotionProvider: RemotePromotionProvider,
        plansRepo: PlansRepository,
        userRepo: UserRepo,
        channelsRepo: ChannelsRepository
    ): PromoRepo =
        PromotionsRepoImpl(remotePromotionProvider, plansRepo, userRepo, channelsRepo)
    
}

/*
 * Wires DAOs, SharedPreferences, Api and VodApi into provider objects that the repositories
 * consume. Local providers each wrap one or two DAOs, the user settings wrap a private preferences
 * file, and remote providers wrap Api, VodApi or both. Each method constructs a new provider, and
 * the module keeps no state, so callers decide whether one instance is shared. Every method
 * returns an interface type, so swapping an implementation only touches its method here.
 */
package app.di

import android.content.Context
import app.data.DownloadProvider
import app.data.LocalDownloadProvider
import app.data.LocalModuleProvider
import app.data.LocalProgramProvider
import app.data.LocalUserProvider
import app.data.LocalVodProviderImpl
import app.data.ModuleProvider
import app.data.ProgramProvider
import app.data.PrefsUserSettings
import app.data.UserProvider
import app.data.UserSettings2
import app.data.VideoProvider
import app.data.VodLocalStore
import app.data.VodSearchProviderImpl
import dao.CollectionDao
import dao.DownloadDao
import dao.ModuleDao
import dao.ProgramsDao
import dao.SearchDao
import dao.UserDao
import promotions.RemoteAuthSmsProvider
import promotions.RemoteAuthSmsProviderImpl
import promotions.RemoteBannersProvider
import promotions.RemoteBannersProviderImpl
import promotions.RemoteChannelsProvider
import promotions.RemoteChannelsProviderImpl
import promotions.RemoteDevicesProvider
import promotions.RemoteDevicesProviderImpl
import promotions.RemoteDownloadProvider
import promotions.RemoteDownloadProviderImpl
import promotions.RemoteModuleProvider
import promotions.RemoteModuleProviderImpl
import promotions.RemotePlansProvider
import promotions.RemotePlansProviderImpl
import promotions.RemotePopupsProvider
import promotions.RemotePopupsProviderImpl
import promotions.RemoteProgramsProvider
import promotions.RemoteProgramsProviderImpl
import promotions.RemotePromotionProvider
import promotions.RemotePromotionProviderImpl
import promotions.RemoteResponseProvider
import promotions.RemoteResponseProviderImpl
import promotions.RemoteSettingsApi
import promotions.RemoteStartupProviderImpl
import promotions.RemoteTvodProvider
import promotions.RemoteTvodProviderImpl
import promotions.RemoteUserProvider
import promotions.RemoteUserProviderImpl
import promotions.RemoteVideoProvider
import promotions.RemoteVideoProviderImpl
import promotions.RemoteVodProvider
import promotions.RemoteVodProviderImpl
import promotions.RemoteVodSearchProvider
import promotions.RemoteVodSearchProviderImpl
import ua.lormelor.common.network.VodApi
import ua.lormelor.common.remote.Api

class DataSourceModule{
    
    /**
     * The user, download, module and program local providers each wrap exactly one DAO of the
     * matching type.
     */
    fun provideUserLocalProvider(userDao: UserDao): UserProvider = LocalUserProvider(userDao)
    
    fun provideDownloadLocalProvider(downloadDao: DownloadDao): DownloadProvider =
        LocalDownloadProvider(downloadDao)
    
    
    fun provideModuleLocalProvider(moduleDao: ModuleDao): ModuleProvider =
        LocalModuleProvider(moduleDao)
    
    fun provideProgramsLocalProvider(programsDao: ProgramsDao): ProgramProvider =
        LocalProgramProvider(programsDao)
    
    /**
     * The VideoProvider type is backed by LocalVodProviderImpl over CollectionDao.
     */
    fun provideCollectionLocalProvider(collectionDao: CollectionDao): VideoProvider =
        LocalVodProviderImpl(collectionDao)
    
    /**
     * The search store reads two DAOs; the CollectionDao it takes is the same type that backs
     * VideoProvider above.
     */
    fun provideSearchLocalProvider(
        searchDao: SearchDao,
        collectionDao: CollectionDao
    ): VodLocalStore =
        VodSearchProviderImpl(searchDao, collectionDao)
    
    /**
     * Settings persist in the private file lormelor.preferences. Android returns the same
     * SharedPreferences object for a given name within a process, so repeated calls share values,
     * and renaming the file starts from empty settings.
     */
    fun providePrefsProvider(context: Context): UserSettings2 {
        val sharedPreferences =
            context.getSharedPreferences(
                "lormelor.preferences",
                Context.MODE_PRIVATE
            )
        return PrefsUserSettings(sharedPreferences)
    }
    
    /**
     * Remote providers below wrap Api, VodApi or both; the two services are distinct types, so
     * swapping positional arguments fails to compile.
     */
    fun provideAuthSmsRemoteProvider(api: Api): RemoteAuthSmsProvider =
        RemoteAuthSmsProviderImpl(api)
    
    /**
     * Startup needs both services and is exposed as RemoteSettingsApi, the type
     * provideStartupRepository takes.
     */
    fun provideStartupRemoteProvider(
        api: Api,
        vodApi: VodApi
    ): RemoteSettingsApi =
        RemoteStartupProviderImpl(api, vodApi)
    
    fun provideBannersRemoteProvider(api: Api): RemoteBannersProvider =
        RemoteBannersProviderImpl(api)
    
    fun provideChannelsRemoteProvider(api: Api): RemoteChannelsProvider =
        RemoteChannelsProviderImpl(api)
    
    fun provideResponseRemoteProvider(api: Api): RemoteResponseProvider =
        RemoteResponseProviderImpl(api)
    
    fun provideUserRemoteProvider(api: Api): RemoteUserProvider =
        RemoteUserProviderImpl(api)
    
    /**
     * Downloads take a Context besides VodApi, while the other remote providers take only service
     * interfaces.
     */
    fun provideDownloadRemoteProvider(
        context: Context,
        vodApi: VodApi
    ): RemoteDownloadProvider =
        RemoteDownloadProviderImpl(context, vodApi)
    
    fun providePopupsRemoteProvider(api: Api): RemotePopupsProvider =
        RemotePopupsProviderImpl(api)
    
    fun providePlansRemoteProvider(api: Api): RemotePlansProvider =
        RemotePlansProviderImpl(api)
    
    fun provideProgramsRemoteProvider(api: Api): RemoteProgramsProvider =
        RemoteProgramsProviderImpl(api)
    
    fun providePromotionRemoteProvider(api: Api): RemotePromotionProvider =
        RemotePromotionProviderImpl(api)
    
    /**
     * RemoteVodProvider feeds both provideVodContentRepository and provideVodRepository.
     */
    fun provideVodRemoteProvider(
        vodApi: VodApi
    ): RemoteVodProvider = RemoteVodProviderImpl(vodApi)
    
    fun provideVideoRemoteProvider(
        vodApi: VodApi
    ): RemoteVideoProvider = RemoteVideoProviderImpl(vodApi)
    
    /**
     * Module data uses both services; the order here is vodApi then api, the reverse of the
     * startup and TVOD providers.
     */
    fun provideModuleRemoteProvider(
        vodApi: VodApi,
        api: Api
    ): RemoteModuleProvider = RemoteModuleProviderImpl(vodApi, api)
    
    fun provideTvodRemoteProvider(
        api: Api,
        vodApi: VodApi
    ): RemoteTvodProvider = RemoteTvodProviderImpl(api, vodApi)
    
    fun provideVodSearchRemoteProvider(vodApi: VodApi): RemoteVodSearchProvider =
        RemoteVodSearchProviderImpl(vodApi)
    
    fun provideDevicesRemoteProvider(api: Api): RemoteDevicesProvider =
        RemoteDevicesProviderImpl(api)
}

/*
 * Acts as the app-wide startup and refresh coordinator, built on settings, user, plan, channel,
 * programme, VOD, popup and promotion repositories. start runs one coroutine that loads settings,
 * then resolves the auth token and user, then either reloads everything in parallel or just the
 * VOD configuration and popups, and reports progress through uiState. checkForUpdate refreshes the
 * token in the background once tokenTtl has passed and restarts loading when authorization is
 * lost. The loaded configuration, videos, collections, popups and promo error are cached in fields
 * and served by the plain getters. setToken, logout and setNotifications all end by calling start.
 */
package app.repo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import api.KidsMode
import api.ApiErrorParser
import connection.AppEventBus
import connection.AppEventBus.AppEvent
import connection.AppEventBus.AppEventType
import connection.ConnectionQualityManager
import connection.LocaleContextWrapper
import connection.ThemeConfig
import logging.Logger
import connection.Resource
import data.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import promotions.RemotePromotionProvider
import ua.lormelor.common.models.ApiError
import ua.lormelor.common.models.ColorScheme
import ua.lormelor.common.models.StartupPopup
import ua.lormelor.common.models.User
import ua.lormelor.common.models.UserSettings
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.vod.Collection
import ua.lormelor.common.models.vod.Configuration
import ua.lormelor.common.models.vod.Video
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class AppRepoImpl(
    private val appContext: Context,
    private val externalScope: CoroutineScope,
    private val startupRepo: SettingsRepo,
    private val userRepo: UserRepo,
    private val channelsRepo: ChannelsRepository,
    private val vodRepo: VodRepository,
    private val vodModuleRepo: ModuleRepository,
    private val popupsRepo: PopupsRepository,
    private val plansRepo: PlansRepository,
    private val programsRepo: ProgramRepository,
    private val downloadRepo: DownloadRepository,
    private val remotePromotionProvider: RemotePromotionProvider,
    private val connectivityManager: ConnectivityManager
) : AppRepository {
    /**
     * Time in ms after which checkForUpdate refreshes the token; 0 means no refresh is scheduled,
     * and checkForUpdate then does nothing.
     */
    private var tokenTtl: Long = 0
    private val tokenRefreshInterval: Long = TimeUnit.HOURS.toMillis(24)
    /**
     * Set while a refresh-token call is in flight: checkForUpdate skips its refresh and start
     * polls until it clears.
     */
    private val tokenRefreshing = AtomicBoolean(false)

    /**
     * Starts as Loading(false); start moves it to Loading(true), then to Success, or to Error when
     * settings fail.
     */
    private val uiState by lazy { MutableStateFlow<Resource<Unit>>(Resource.loading(false)) }
    private val userSettingsState by lazy { MutableStateFlow<UserSettings?>(null) }
    private var videos: List<Video> = emptyList()
    private var collections: List<Collection> = emptyList()
    /**
     * Stays null until updateVod or refrehsVod has run.
     */
    private var configurationResult: Result<Configuration>? = null
    /**
     * Written only by collectActivePlans.
     */
    private var hasSubscription = false
    /**
     * Handed out once through getStartupPopups, which empties it.
     */
    private var startupPopups: List<StartupPopup> = emptyList()
    /**
     * Error from the last promo plans fetch, null when it succeeded; exposed as lastError.
     */
    private var promoError: ApiError? = null
    /**
     * Epoch ms; while it is 0, the first isUpdateAvailable call reloads the VOD data.
     */
    private var vodExpiresAt: Long = 0
    /**
     * Time after which start takes the full reload path; start pushes it 1 hour ahead each time it
     * takes that path.
     */
    private var programsUpdateAt: Long = 0
    private var enabled = true

    private fun isTrialActive(): Boolean {
        val user = getUser() ?: return false
        // True only while trialStartedAt lies in the future; with no cached user, the trial counts
        // as inactive.
        return user.trialStartedAt.after(Date())
    }

    private fun isNetworkAvailable(): Boolean {
        val network = connectivityManager.activeNetwork ?: return false
        val caps = connectivityManager.getNetworkCapabilities(network) ?: return false
        // Only Wi-Fi, cellular or Ethernet count; no active network, no capabilities or any other
        // transport gives false.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
               caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
               caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * ConnectionQualityManager is asked only when a suitable network exists.
     */
    private suspend fun checkOnline() = if (isNetworkAvailable()) ConnectionQualityManager.getHasConnection() else false

    // Loads the configuration with up to two retries and sets when the VOD data expires.
    private suspend fun updateVod() {
        // Three attempts in all: after a failure it waits 1 s before the second attempt and 3 s
        // before the third, so giving up costs 4 s of waiting.
        configurationResult = startupRepo.getConfiguration()
        if (configurationResult?.getOrNull() == null) {
            delay(1000)
            configurationResult = startupRepo.getConfiguration()
        }
        if (configurationResult?.getOrNull() == null) {
            delay(3000)
            configurationResult = startupRepo.getConfiguration()
        }
        val configuration = configurationResult?.getOrNull()
        val now = System.currentTimeMillis()
        // cache is in seconds, so cache = 600 gives now + 600,000 ms. If all attempts fail, expiry
        // is 5 minutes (300,000 ms) out, so isUpdateAvailable retries soon.
        vodExpiresAt = if (configuration != null) now + configuration.cache * 1000 else now + TimeUnit.MINUTES.toMillis(5)
    }

    // The free plan plus the plans of the user's unexpired subscriptions.
    private fun collectActivePlans(): List<Plan> {
        val hasPlans = ArrayList<Plan>()
        // Only the first free plan is added, and it is added even when no user is cached.
        plansRepo.getPlans().firstOrNull { it.isFree() }?.also { hasPlans.add(it) }
        val user = getUser() ?: run {
            hasSubscription = false
            return hasPlans
        }
        val now = Date()
        // Null subscriptions add nothing; a subscription whose planId matches no known plan is
        // skipped, and two live subscriptions to one plan add it twice.
        user.subscriptions?.filter { it.expiresAt.after(now) }?.forEach { s ->
            plansRepo.getPlans().firstOrNull { it.id == s.planId }?.also {
                hasSubscription = true
                hasPlans.add(it)
            }
        }
        return hasPlans
    }

    /**
     * Runs before each reload in start and isUpdateAvailable, so stale VOD data is never mixed
     * with new.
     */
    suspend fun clearVod() {
        vodRepo.clear()
        vodModuleRepo.clear()
    }

    override fun hasPlans(): Boolean = plansRepo.hasPlans()
    override fun getConfigurationResult(): Result<Configuration>? = configurationResult
    override val updateState: MutableStateFlow<Resource<Unit>> get() = uiState
    override fun settingsFlow(): MutableStateFlow<UserSettings?> = userSettingsState

    override fun checkForUpdate() {
        Logger.log("checkForUpdate: tokenTtl $tokenTtl")
        // Refreshes only when a TTL is scheduled and has passed. For example, a TTL set at 10:00
        // with the 24-hour interval triggers the first call after 10:00 the next day.
        if (tokenTtl == 0L) return
        if (System.currentTimeMillis() <= tokenTtl) return
        // Also requires a finished load, a non-empty token and a cached user.
        if (uiState.value !is Resource.Success<*> || KidsMode.getToken().isNullOrEmpty() || getUser() == null) return
        if (tokenRefreshing.get()) return
        // The flag is set before launching, so a second call made before the coroutine runs is
        // skipped.
        tokenRefreshing.set(true)
        externalScope.launch {
            val result = userRepo.getRefreshToken()
            // Cleared before the result is handled, so start's polling loop resumes as soon as the
            // call returns.
            tokenRefreshing.set(false)
            when (result) {
                is Result.Success -> {
                    KidsMode.setToken(result.value)
                    tokenTtl = System.currentTimeMillis() + tokenRefreshInterval
                    // The configuration is reloaded along with the new token.
                    updateVod()
                }
                is Result.Failure -> {
                    // An auth error drops the session and reloads from scratch (useLocal false).
                    // Any other error is only logged, and since tokenTtl is left in the past, the
                    // next check retries.
                    if (ApiErrorParser.isAuthError(result.error.status)) {
                        AppEventBus.postSessionExpired()
                        userRepo.syncUser(false)
                        KidsMode.setToken(null)
                        delay(100)
                        tokenTtl = 0
                        start(false, false)
                    } else {
                        val params = Bundle(); params.putString("message", result.error.message)
                        AppEventBus.postEvent(AppEvent(AppEventType.LOG_ERROR, params))
                    }
                }
            }
        }
    }

    override fun start(useLocal: Boolean, getToken: Boolean) {
        val state = uiState.value
        Logger.log("start: state $state, useLocal $useLocal, getToken $getToken, channels is not empty ${channelsRepo.getChannels().isNotEmpty()}")
        // Returns while the current state is Loading with isFirst() true, so a load already in
        // progress is not restarted.
        if (state is Resource.Loading && state.isFirst()) return
        startupRepo.clear()
        // State is reset before launching so anything read during loading sees no old settings or
        // popups, and a zeroed tokenTtl keeps checkForUpdate idle.
        userSettingsState.value = null
        val context = LocaleContextWrapper.wrap(appContext) ?: appContext
        uiState.value = Resource.loading(true)
        tokenTtl = 0
        startupPopups = emptyList()
        externalScope.launch {
            val settings = startupRepo.getSettings()
            if (settings is Result.Success) userSettingsState.value = settings.value
            else if (settings is Result.Failure) {
                val online = checkOnline()
                // An offline device gets the fixed ApiError(-3, "") instead of the server's error.
                // This is the only path that ends in Error, and it skips all later steps.
                uiState.value = if (online) Resource.error(settings.error) else Resource.error(ApiError(-3, ""))
                return@launch
            }
            // With getToken, the stored token is loaded into KidsMode and immediately refreshed.
            if (getToken) {
                val token = userRepo.getAuthToken()
                KidsMode.setToken(token)
                if (token != null) {
                    if (!tokenRefreshing.get()) {
                        tokenRefreshing.set(true)
                        val r = userRepo.getRefreshToken()
                        tokenRefreshing.set(false)
                        // The TTL is set before the result is checked and is zeroed again on
                        // failure, so only a successful refresh leaves a refresh scheduled.
                        tokenTtl = System.currentTimeMillis() + tokenRefreshInterval
                        if (r is Result.Success) {
                            KidsMode.setToken(r.value)
                            Logger.log("set tokenTtl in start $tokenTtl")
                        } else if (r is Result.Failure) {
                            tokenTtl = 0
                            if (ApiErrorParser.isAuthError(r.error.status)) {
                                userRepo.syncUser(false)
                                KidsMode.setToken(null)
                                AppEventBus.postSessionExpired()
                            } else {
                                val params = Bundle(); params.putString("message", r.error.message)
                                AppEventBus.postEvent(AppEvent(AppEventType.LOG_ERROR, params))
                            }
                        }
                    } else {
                        // Another refresh is running; wait until it finishes.
                        do {
                            delay(1000)
                        } while (tokenRefreshing.get())
                    }
                }
            } else {
                // Without getToken, start relies on the token already in KidsMode, as set by
                // setToken or cleared by logout, and only schedules its refresh.
                if (KidsMode.getToken() != null) tokenTtl = System.currentTimeMillis() + tokenRefreshInterval
            }
            // With no token, the user repository is cleared and no user is fetched.
            if (KidsMode.getToken() == null) userRepo.clear()
            else {
                val r = userRepo.getUser()
                if (r is Result.Failure) {
                    // An auth failure drops the session. A non-auth failure reloads the stored
                    // token and retries once, and dropping the session only if that retry also
                    // fails.
                    if (ApiErrorParser.isAuthError(r.error.status)) {
                        userRepo.syncUser(false); KidsMode.setToken(null); delay(100)
                    } else {
                        delay(300); KidsMode.setToken(userRepo.getAuthToken()); delay(300)
                        val r2 = userRepo.getUser()
                        if (r2 is Result.Failure) { userRepo.syncUser(false); KidsMode.setToken(null); delay(100) }
                    }
                }
            }
            // USER is posted once the user outcome is settled, whatever it was.
            AppEventBus.postEventType(AppEventType.USER)
            // A full reload happens when no channels are loaded, when useLocal is false, or when
            // programsUpdateAt has passed. For example, after a full reload at 12:00, a
            // start(true, …) at 12:30 with channels loaded takes the light path.
            if (channelsRepo.getChannels().isEmpty() || !useLocal || System.currentTimeMillis() > programsUpdateAt) {
                programsUpdateAt = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1)
                programsRepo.clearPrograms()
                clearVod()
                plansRepo.syncPlans(false)
                // Evaluated after syncPlans, so it reflects the freshly synced plans.
                ThemeConfig.showLogo = plansRepo.getPlans().any { it.id == 17 }
                // These async blocks are children of the launched coroutine and run concurrently.
                val vod = async { updateVod() }
                val popups = async {
                    if (KidsMode.isPopupsDisabled()) emptyList() else popupsRepo.getPopups().getOrNull() ?: emptyList()
                }
                // collectActivePlans runs here, which also updates hasSubscription.
                val channels = async { channelsRepo.loadChannels(context, collectActivePlans(), isTrialActive(), startupRepo.getCachedSettings()?.isp) }
                val videos = async {
                    // Watched videos are fetched only for a cached user.
                    if (userRepo.getCachedUser() == null) emptyList() else vodRepo.getWatched().getOrNull() ?: emptyList()
                }
                val collections = async { vodRepo.getMain().getOrNull() ?: emptyList() }
                // The programmes on air are asked for the channels once they are loaded.
                val programs = async { channels.await(); programsRepo.getLitePrograms(channelsRepo.getChannels()) }
                val promo = async { remotePromotionProvider.getPromoPlans().errorOrNull() }
                vod.await(); channels.await(); programs.await()
                // The qualified names are needed because the local videos and collections values
                // shadow the fields.
                startupPopups = popups.await(); this@AppRepoImpl.videos = videos.await(); this@AppRepoImpl.collections = collections.await()
                promoError = promo.await()
            } else {
                val vod = async { updateVod() }
                val popups = async {
                    if (KidsMode.isPopupsDisabled()) emptyList() else popupsRepo.getPopups().getOrNull() ?: emptyList()
                }
                vod.await()
                startupPopups = popups.await()
            }
            Logger.log("popups size " + startupPopups.size)
            // Reached only after every awaited task has finished.
            uiState.value = Resource.success(Unit)
            AppEventBus.postEventType(AppEventType.APP_UPDATED)
        }
    }

    override val settings: UserSettings? get() = startupRepo.getCachedSettings()
    override val lastError: ApiError? get() = promoError
    override val isOnline: Boolean get() = isNetworkAvailable()
    override fun isAuthorized(): Boolean = getUser() != null
    /**
     * Returns a copy and clears the field, so a second call returns an empty list until start
     * loads popups again.
     */
    override fun getStartupPopups(): List<StartupPopup> { Logger.log("getStartupPopups"); return ArrayList(startupPopups).also { startupPopups = emptyList() } }
    override fun getConfiguration(): Configuration? = configurationResult?.getOrNull()
    /** The bonus report's address, as the settings give it. */
    override fun getReportUrl(): String? = settings?.reportUrl
    override fun getVideos(): List<Video> = videos
    override fun getCollections(): List<Collection> = collections
    override fun hasActiveSubscription(): Boolean = hasSubscription

    override suspend fun getSchemes(): Result<List<ColorScheme>> = startupRepo.getColorSchemes(true)

    override suspend fun setScheme(scheme: ColorScheme) {
        startupRepo.saveColorScheme(scheme)
        // After saving, the settings flow is refreshed from the cache so observers see the new
        // scheme.
        userSettingsState.value = startupRepo.getCachedSettings()
    }

    override fun setToken(token: String) {
        Logger.log("setToken")
        // The token is set synchronously before start, so start's non-getToken branch sees it and
        // schedules a refresh; saving it runs concurrently.
        KidsMode.setToken(token)
        externalScope.launch { userRepo.saveAuthToken(token) }
        start(false, false)
    }

    override fun logout(clearData: Boolean) {
        Logger.log("logout")
        externalScope.launch { userRepo.syncUser(clearData) }
        // The token is cleared before start, so start clears the user repository; syncUser runs
        // concurrently.
        tokenTtl = 0
        KidsMode.setToken(null)
        start(false, false)
    }

    override fun refrehsVod() {
        // Fetches once with no retry and leaves vodExpiresAt unchanged; the state becomes Success
        // even if the fetch fails.
        uiState.value = Resource.loading(true)
        externalScope.launch {
            configurationResult = startupRepo.getConfiguration()
            uiState.value = Resource.success(Unit)
        }
    }

    override suspend fun isUpdateAvailable(): Boolean {
        Logger.log("isUpdateAvailable: %s", vodExpiresAt - System.currentTimeMillis())
        // For example, with vodExpiresAt 300,000 ms after the last update, calls within those 5
        // minutes return false; the first later call reloads everything.
        if (System.currentTimeMillis() <= vodExpiresAt) return false
        clearVod()
        updateVod()
        videos = vodRepo.getWatched().getOrNull() ?: emptyList()
        collections = vodRepo.getMain().getOrNull() ?: emptyList()
        // Returns true once the reload has run, even if the fetches within it failed.
        return true
    }

    override suspend fun refreshVideos() { videos = vodRepo.getWatched().getOrNull() ?: emptyList() }

    override fun getUser(): User? = userRepo.getCachedUser()

    /**
     * Sets Loading(false), whose isFirst() determines whether the next start proceeds.
     */
    override fun reset() { uiState.value = Resource.loading(false) }

    /**
     * Loads everything again with the stored token: called once the device id is known, on Retry
     * of the offline dialog and after a profile switch (all with false, so nothing local is kept).
     */
    override fun setNotifications(enabled: Boolean) { start(enabled, true) }

    override fun setEnabled(enabled: Boolean) { this.enabled = enabled }
}

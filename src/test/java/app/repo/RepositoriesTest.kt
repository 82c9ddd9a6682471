/*
 * Builds the app's repository graph by hand from the provider methods of the DI modules and runs
 * it against a BackendStub server started for each test. The server's base URL goes into the
 * BackendStub.PROPERTY system property before any Graph is built, and a fresh Graph is created
 * inside each test. The tests check a guest's first load and its reload after an SMS sign-in,
 * serving of a channel guide from the local cache while the server is down, and the password
 * sign-in of PromoCodeService.
 */
package app.repo

import android.app.Application
import android.content.Context
import api.ApiErrorParser
import api.KidsMode
import api.PromoCodeService
import app.di.AppModule
import app.di.DaoModule
import app.di.DataSourceModule
import app.di.RepositoryModule
import connection.Resource
import data.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import stubs.backend.BackendStub
import ua.lormelor.androidtv.settleUntil

/**
 * The repositories against the backend stand-in, built the way AppModule, DaoModule, DataSourceModule and
 * RepositoryModule build them (Room under Robolectric); and the password sign-in of PromoCodeService.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepositoriesTest {
    /**
     * lateinit because it is set in startStandIn; the guide test replaces it after stopping the
     * server, so stopStandIn always has a server to stop.
     */
    private lateinit var stub: BackendStub
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun startStandIn() {
        stub = BackendStub.start()
        // Set before Graph is created, since the HTTP clients are built in the Graph's
        // initializers.
        System.setProperty(BackendStub.PROPERTY, stub.baseUrl())
        // A null token makes every test start as a guest; the device ID is fixed so the server
        // sees the same device in each run.
        KidsMode.setToken(null)
        KidsMode.deviceId = "test-tv-repo"
    }

    @After
    fun stopStandIn() {
        stub.stop()
        // Cleared so a later test never inherits the URL of a stopped server.
        System.clearProperty(BackendStub.PROPERTY)
    }

    /** The graph of the app's modules, over the stand-in the lormelor.backend setting names. */
    private inner class Graph {
        /**
         * Kotlin runs these initializers top to bottom, so each provider receives objects built on
         * the lines above; moving a line above one it uses would hand it a still-null property.
         */
        val app = AppModule()
        val daos = DaoModule()
        val sources = DataSourceModule()
        val repos = RepositoryModule()
        /**
         * One OkHttpClient is shared by both Retrofit instances.
         */
        val client = app.provideOkHttpClient()
        val api = app.provideApi(app.provideRetrofit(client))
        val vodApi = app.provideVodApi(app.provideVodRetrofit(client))
        val db = app.provideAppDatabase(context)
        val scope = app.providApplicationScope()
        val prefs = sources.providePrefsProvider(context)
        val videos = sources.provideCollectionLocalProvider(daos.provideCollectionDao(db))
        val userRepo = repos.provideUserRepository(
            sources.provideUserRemoteProvider(api), sources.provideUserLocalProvider(daos.provideUserDao(db)), prefs
        )
        val plansRepo = repos.providePlansRepository(sources.providePlansRemoteProvider(api))
        val channelsRepo = repos.provideChannelsRepository(
            sources.provideChannelsRemoteProvider(api), sources.provideBannersRemoteProvider(api),
            sources.provideResponseRemoteProvider(api)
        )
        val programsRepo = repos.provideProgramsRepository(
            sources.provideProgramsRemoteProvider(api), sources.provideProgramsLocalProvider(daos.provideProgramsDao(db)), prefs
        )
        val authRepo = repos.provideUserAuthRepository(sources.provideAuthSmsRemoteProvider(api))
        val vodRepo = repos.provideVodRepository(sources.provideVodRemoteProvider(vodApi), videos, sources.provideTvodRemoteProvider(api, vodApi))
        /**
         * Takes the other repositories built above, so userRepo, channelsRepo, vodRepo, plansRepo
         * and programsRepo are the same objects the test later reads.
         */
        val appRepo = repos.provideMainRepository(
            context, scope,
            repos.provideStartupRepository(sources.provideStartupRemoteProvider(api, vodApi), prefs),
            userRepo, channelsRepo, vodRepo,
            repos.provideModuleRepository(
                sources.provideModuleRemoteProvider(vodApi, api), sources.provideModuleLocalProvider(daos.provideModuleDao(db)), userRepo
            ),
            repos.providePopupsRepository(sources.providePopupsRemoteProvider(api), prefs),
            plansRepo, programsRepo,
            repos.provideDownloadRepository(
                context, scope, sources.provideDownloadLocalProvider(daos.provideDownloadDao(db)),
                sources.provideDownloadRemoteProvider(context, vodApi), prefs, userRepo
            ),
            sources.providePromotionRemoteProvider(api),
            app.provideConnectivityManager(context)
        )

        /**
         * Blocks until updateState emits a Resource.Success; after 30000 ms withTimeout throws and
         * the test fails.
         */
        fun awaitLoaded() = runBlocking { withTimeout(30_000) { appRepo.updateState.first { it is Resource.Success } } }
    }

    @Test
    fun startLoadsTheAppStateAndASignInReloadsItForTheUser() {
        val graph = Graph()
        graph.appRepo.start(false, true)
        graph.awaitLoaded()
        // Configuration and settings are read only after awaitLoaded, since start only begins the
        // load.
        assertEquals(3600, graph.appRepo.getConfiguration()!!.cache)
        assertEquals(1, graph.appRepo.settings!!.ui.colorScheme!!.id)
        assertNull(graph.appRepo.getUser())
        assertEquals(listOf(1, 2, 3, 4, 5), graph.channelsRepo.getChannels().map { it.id })
        // Of the five channels only 1 and 5 are visible without a user.
        assertEquals("a guest sees the free plan's channels", listOf(1, 5), graph.channelsRepo.getVisibleChannels().map { it.id })
        assertEquals(listOf(90001L, 90002L, 21L, 18L, 25L, 26L, 90003L), graph.channelsRepo.getCategoryList().map { it.id })
        assertEquals(listOf(5), graph.channelsRepo.getCategoryById(26)!!.channels.map { it.id })
        // A category's collections are kept locally until the next full reload.
        assertTrue(runBlocking(Dispatchers.IO) { graph.vodRepo.fetchCollections(11) } is Result.Success)
        // The collections fetched for category 11 are read back from local storage under the key
        // collections_11.
        assertTrue(runBlocking(Dispatchers.IO) { graph.videos.getCollections("collections_11") }!!.isNotEmpty())

        // The app signs in the way LoginViewModel.saveToken does: the token goes to AppRepository.setToken.
        val token = runBlocking {
            graph.authRepo.sendSms("380501112233")
            (graph.authRepo.confirmSms("380501112233", stub.lastSmsCode("380501112233")) as Result.Success).value.token
        }
        // setToken starts a new load, so awaitLoaded is called again before the user is read.
        graph.appRepo.setToken(token)
        graph.awaitLoaded()
        assertEquals("Olena", graph.appRepo.getUser()!!.name)
        assertTrue(graph.appRepo.isAuthorized() && graph.appRepo.hasActiveSubscription())
        assertEquals(listOf(1, 2, 3, 4, 5), graph.channelsRepo.getVisibleChannels().map { it.id })
        assertEquals(listOf(2), graph.channelsRepo.getFavoriteCategory().channels.map { it.id })
        // isNullOrEmpty passes whether the key was removed or its list emptied.
        assertTrue(runBlocking(Dispatchers.IO) { graph.videos.getCollections("collections_11") }.isNullOrEmpty())
    }

    @Test
    fun aChannelsGuideIsServedFromTheCacheUntilItsTtl() = runBlocking {
        val programs = Graph().programsRepo
        val first = programs.getFullPrograms(1) as Result.Success
        // A ttl after the current time means the guide for channel 1 is still valid in the cache.
        assertTrue(first.value.ttl.after(java.util.Date()))
        // With the server stopped, the second request for channel 1 can only be answered from the
        // local cache.
        stub.stop()
        assertEquals(first.value.programs, (programs.getFullPrograms(1) as Result.Success).value.programs)
        // Channel 2 was never fetched, so nothing cached can answer it.
        assertTrue("an uncached channel needs the server", programs.getFullPrograms(2) is Result.Failure)
        stub = BackendStub.start()
    }

    @Test
    fun passwordSignInGivesATokenForTheRightPasswordOnly() {
        PromoCodeService.init(context)
        // Turns the callback call into a blocking one: it waits until either callback method
        // fires, then returns the response.
        fun login(password: String): Response<Map<String, String>> {
            var answer: Response<Map<String, String>>? = null
            var failed = false
            PromoCodeService.login(mapOf("phone" to "380501112233", "password" to password), object : Callback<Map<String, String>> {
                override fun onResponse(call: Call<Map<String, String>>, response: Response<Map<String, String>>) {
                    answer = response
                }

                override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                    failed = true
                }
            })
            // The callback comes on the main thread, as on a device.
            settleUntil { answer != null || failed }
            // If onFailure fired, answer is null and this throws, failing the test.
            return answer!!
        }
        assertTrue(login("secret1").body()!!.getValue("token").isNotEmpty())
        val wrong = login("secret2")
        // A rejected login gives no parsed body; the message comes from the error body through
        // ApiErrorParser.
        assertNull(wrong.body())
        assertEquals("Wrong login or password", ApiErrorParser.parse(wrong).message)
    }
}

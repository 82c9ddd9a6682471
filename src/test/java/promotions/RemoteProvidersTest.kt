/*
 * Checks the remote provider classes over real HTTP against the backend stub, using Retrofit
 * clients that `retrofit` assembles. Before each test, `signedOut` clears the token in KidsMode
 * and sets a fixed device id. `signIn` runs the SMS send-and-confirm exchange and stores the
 * returned token in KidsMode, which the signed-in calls need: `getUser` fails with an auth status
 * before it and succeeds after it. The stub keeps state between calls within a test, so some
 * assertions depend on the order of calls, such as reading a channel again after `addToFavorites`.
 */
package promotions

import android.app.Application
import api.ApiErrorParser
import api.KidsMode
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import connection.DateAdapter
import data.Result
import interceptor.CacheInterceptor
import interceptor.HeadersInterceptor
import interceptor.LocaleInterceptor
import interceptor.TokenInterceptor
import java.util.Date
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.backend.BackendStub
import ua.lormelor.common.network.VodApi
import ua.lormelor.common.remote.Api
import ua.lormelor.androidtv.StandInTest

/**
 * The remote providers against the backend stand-in on 127.0.0.1, through Api and VodApi built the way
 * AppModule builds them (same interceptors, Gson naming and dates, base URLs from lormelor.backend).
 * Robolectric, because the client identity headers come from KidsMode, which reads android.os.Build.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteProvidersTest : StandInTest() {
    /**
     * Builds one Retrofit per path under the stub address, which comes from the system property
     * named by BackendStub.PROPERTY plus `host`; the fields at construction call this, so the
     * property must be set before the class is instantiated, and Retrofit rejects a base URL that
     * does not end in "/".
     */
    private fun retrofit(host: String): Retrofit {
        // Snake_case JSON keys map to camelCase properties, so a key "code_length" fills
        // `codeLength`; fields of type Date are read by the registered DateAdapter.
        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .registerTypeAdapter(Date::class.java, DateAdapter())
            .create()
        // OkHttp applies these interceptors to every request in the order they were added.
        val client = OkHttpClient.Builder()
            .addInterceptor(CacheInterceptor())
            .addInterceptor(TokenInterceptor())
            .addInterceptor(HeadersInterceptor())
            .addInterceptor(LocaleInterceptor())
            .build()
        return Retrofit.Builder()
            .baseUrl(System.getProperty(BackendStub.PROPERTY) + host)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }

    /**
     * JUnit creates a new instance for each test method, so each test gets fresh clients; only the
     * static KidsMode state carries over between tests.
     */
    private val api: Api = retrofit("api/").create(Api::class.java)
    private val vodApi: VodApi = retrofit("vod/").create(VodApi::class.java)

    /**
     * Because KidsMode is shared static state, this runs before each test so that no test inherits
     * a token or device id set by an earlier one.
     */
    @Before
    fun signedOut() {
        KidsMode.setToken(null)
        KidsMode.deviceId = "test-tv-1"
    }

    /**
     * `sendSms` makes the stub issue a code, which `stub.lastSmsCode` then reads back; if
     * confirmation fails, the cast to Result.Success throws and the test fails at this point.
     */
    private fun signIn(phone: String): String = runBlocking {
        val sms = RemoteAuthSmsProviderImpl(api)
        sms.sendSms(phone)
        val token = (sms.confirmSms(phone, stub.lastSmsCode(phone)) as Result.Success).value.token
        KidsMode.setToken(token)
        token
    }

    @Test
    fun signInTakesTheRightCodeOnlyAndGivesTheUsersSession() = runBlocking {
        val sms = RemoteAuthSmsProviderImpl(api)
        val phone = "380501112233"
        assertEquals(4, (sms.sendSms(phone) as Result.Success).value.codeLength)

        // Chooses a code that is sure to differ from the issued one: "1111" when the issued code
        // is "0000", otherwise "0000".
        val wrong = sms.confirmSms(phone, if (stub.lastSmsCode(phone) == "0000") "1111" else "0000")
        assertEquals(400, (wrong as Result.Failure).error.status)
        assertEquals("Wrong code", wrong.error.message)

        // The issued code is read again and still accepted, so a wrong attempt does not use it up.
        val right = sms.confirmSms(phone, stub.lastSmsCode(phone))
        KidsMode.setToken((right as Result.Success).value.token)
        // Succeeds only because the token was set on the line above.
        val user = (RemoteUserProviderImpl(api).getUser() as Result.Success).value.data
        assertEquals("Olena", user.name)
        assertEquals(2, user.subscriptions[0].planId)
    }

    @Test
    fun listsComeFromTheStandInsStateForTheSignedInUser() = runBlocking {
        signIn("380501112233")
        val channels = (RemoteChannelsProviderImpl(api).getChannels() as Result.Success).value.data
        assertEquals(listOf(1, 2, 3, 4, 5), channels.map { it.number })
        assertFalse(channels.first { it.id == 1 }.isFavorite)

        // The return value is ignored; the next `getChannels` call shows the change the stub
        // recorded.
        RemoteChannelsProviderImpl(api).addToFavorites(1)
        val again = (RemoteChannelsProviderImpl(api).getChannels() as Result.Success).value.data
        assertTrue(again.first { it.id == 1 }.isFavorite)
        assertTrue(again.first { it.id == 2 }.isUserAvailable)

        // With "year" as the fourth argument, the stub returns collection 201's videos newest year
        // first.
        val videos = RemoteVodProviderImpl(vodApi)
            .getCollectionVideos(201, 1, null, "year", null, null, null, null, null, null)
        assertEquals(listOf(2026, 2023, 2021), (videos as Result.Success).value.data.map { it.year })

        val lite = RemoteProgramsProviderImpl(api).getLitePrograms(listOf(1, 5))
        // `getValue(1)` throws if channel 1 is absent from the map, and the `!!` fails on a null
        // list; the check passes only if a programme has started and has not yet stopped.
        assertTrue((lite as Result.Success).value.data.getValue(1)!!.any { it.start.before(Date()) && it.stop.after(Date()) })
    }

    @Test
    fun errorsArriveAsTheApiErrorTheAppParses() = runBlocking {
        // No sign-in has happened yet, so the request carries no token.
        val signedOut = RemoteUserProviderImpl(api).getUser()
        assertTrue(ApiErrorParser.isAuthError((signedOut as Result.Failure).error.status))

        signIn("380671234567")
        // Changing the device id after sign-in makes the following requests come from a device the
        // stub has not registered.
        KidsMode.deviceId = "test-tv-3"
        val devices = (RemoteDevicesProviderImpl(api).getDevices(null) as Result.Success).value.data
        assertEquals(2, devices.size)
        assertFalse("a third device is over the limit", devices.any { it.uuid == "test-tv-3" })

        val unpaid = RemotePromotionProviderImpl(api).getPromoOfferWithCard(1)
        assertEquals(404, (unpaid as Result.Failure).error.status)
        assertEquals("This offer is not paid yet", unpaid.error.message)
    }
}

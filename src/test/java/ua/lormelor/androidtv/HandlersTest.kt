/*
 * Drives three kinds of handler with broadcasts and key presses. An ACTION_MY_PACKAGE_REPLACED
 * broadcast makes the running MainActivity reload its state. The auth-to-subscribe and message
 * activities respond to the centre key. An ACTION_TIME_TICK broadcast writes home-screen rows into
 * a TvProviderStub registered under TvContract.AUTHORITY, which `titles` then reads back. The
 * shared helpers `startMain`, `signIn` and `press` come from MainScreenTest.kt in the same
 * package.
 */
package ua.lormelor.androidtv

import android.content.Intent
import android.media.tv.TvContract
import android.os.Looper
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import connection.AppEventBus
import connection.Resource
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.tvprovider.TvProviderStub
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity
import ua.lormelor.androidtv.settings.AuthToSubscribeActvity
import ua.lormelor.androidtv.settings.MessageActivity
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.viewmodels.TvViewModel

/** The handlers: an installed update, the two settings activities, the minute tick's home-screen rows. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class HandlersTest : StandInTest() {
    /**
     * A getter rather than a stored value, so each access returns the application of the current
     * test's sandbox.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun anInstalledUpdateStartsTheScreenOverWithItsDataLoadedAgain() {
        // `startMain` returns only after the first load, so `state` begins as Resource.Success.
        val activity = startMain()
        val state = ViewModelProvider(activity)[MainViewModel::class.java].getAppRepo().updateState
        // Under Robolectric the activities of earlier tests are never destroyed and stay on the event bus (on a
        // device they are gone): only this one is left to hear the event.
        val observers = AppEventBus::class.java.getDeclaredField("observers").apply { isAccessible = true }
        (observers.get(AppEventBus) as MutableList<AppEventBus.EventObserver>).removeAll { it.lifecycleOwner !== activity }
        // The broadcast is limited to the app's own package; the app must reload its state in
        // response.
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        // The two waits must come in this order: waiting only for Success would pass at once on
        // the state left by the first load, while leaving Success and then returning to it shows
        // that a reload happened.
        settleUntil { state.value !is Resource.Success<*> }
        settleUntil { state.value is Resource.Success<*> }
    }

    @Test
    fun theSubscribeSignInStepOpensTheLoginAndTheMessageStepCloses() {
        val auth = Robolectric.buildActivity(AuthToSubscribeActvity::class.java).setup().get()
        settleUntil { texts(auth.window.decorView).contains(auth.getString(R.string.plans_login_your_account1)) }
        // `press` sends the key to the focused view, so it waits until the layout has given focus
        // to something.
        settleUntil { auth.window.decorView.findFocus() != null }
        press(auth.window.decorView, KeyEvent.KEYCODE_DPAD_CENTER)
        settleUntil { auth.isFinishing }
        // `nextStartedActivity` removes the recorded intent as it reads it, and `component!!`
        // fails if the intent named no activity class.
        assertEquals(ProfileLoginActivity::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)

        // The extras "title" and "message" are the two texts the activity is expected to show.
        val intent = Intent(app, MessageActivity::class.java).putExtra("title", "Plans changed").putExtra("message", "See the new prices")
        val message = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()
        settleUntil { texts(message.window.decorView).containsAll(listOf("Plans changed", "See the new prices")) }
        settleUntil { message.window.decorView.findFocus() != null }
        press(message.window.decorView, KeyEvent.KEYCODE_DPAD_CENTER)
        settleUntil { message.isFinishing }
    }

    @Test
    fun theMinuteTickPublishesTheChannelsTheProgrammesOnAirAndTheVideosToContinue() {
        // Registered before the app starts, so that its writes to the TV provider land in the stub
        // and can be queried below.
        Robolectric.setupContentProvider(TvProviderStub::class.java, TvContract.AUTHORITY)
        // Signing in first makes the following start a signed-in one, with the user's plan
        // deciding which channels are shown.
        signIn(stub, "380501112233", "secret1")
        val tv = ViewModelProvider(startMain())[TvViewModel::class.java]
        // The guide of the channels on air comes with the app's own refresh (every 22 minutes).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(22))
        // Waits for the guide of the first channel, so that the tick has a programme on air to
        // publish.
        settleUntil { tv.getCurrentProgram(tv.getChannels().first()) != null }
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        // `idle()` runs only the work that is already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle()

        // Olena's Premium plan holds all five channels; four of them have a guide, so a programme on air.
        val programs = titles(TvContract.PreviewPrograms.CONTENT_URI)
        // Besides the programmes on air, the preview programmes include each channel's own name as
        // a row.
        assertTrue(programs.containsAll(listOf("Lormelor News", "Sport Arena", "Cinema One", "Night Club", "Radio Wave")))
        assertTrue(programs.containsAll(tv.getChannels().mapNotNull { tv.getCurrentProgram(it)?.title }))
        // 5 channel rows plus 4 programmes on air gives 9 rows.
        assertEquals(9, programs.size)
        assertEquals(listOf("Cold Harbour"), titles(TvContract.WatchNextPrograms.CONTENT_URI))
    }

    /**
     * Both program tables share the "title" column that TvContract defines for programs, so one
     * column constant serves both URIs; the `!!` fails if the query returns no cursor, and `use`
     * closes the cursor afterwards.
     */
    private fun titles(uri: android.net.Uri): List<String> =
        app.contentResolver.query(uri, arrayOf(TvContract.PreviewPrograms.COLUMN_TITLE), null, null, null)!!.use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
        }
}

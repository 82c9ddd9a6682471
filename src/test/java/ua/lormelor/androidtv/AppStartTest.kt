/*
 * Starts the app from MainActivity under Robolectric with a paused main looper, so queued work
 * runs only while the test waits in settleUntil. One test checks the normal start against the
 * backend stub. The other stops the stub and removes the active network before launch, waits for
 * the ConnectingDialog, then restores both before pressing retry. That order matters: a retry
 * pressed before the stub listens again would fail once more.
 */
package ua.lormelor.androidtv

import android.content.Context
import api.KidsMode
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.lifecycle.ViewModelProvider
import connection.Resource
import dialogs.ConnectingDialog
import java.io.File
import java.net.URI
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.viewmodels.TvViewModel

/**
 * The program from its launcher under Robolectric: the real App and its component, MainActivity and
 * its view models, against the backend stand-in that the lormelor.backend setting points at.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AppStartTest : StandInTest() {
    /** As a guest: the session token another test class left in the sandbox's static state is dropped. */
    private fun launch(): MainActivity =
        KidsMode.setToken(null).let { Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get() }

    @Test
    fun startsOnTheMainScreenWithTheStandInsData() {
        // Robolectric built the application class named in the manifest, not a plain Application.
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val activity = launch()
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        val tv = ViewModelProvider(activity)[TvViewModel::class.java]
        // The configuration, settings and channels are checked only after the first load has
        // succeeded.
        settleUntil { main.getAppRepo().updateState.value is Resource.Success<*> }

        assertNotNull(main.getConfiguration())
        assertNotNull(main.getAppRepo().settings)
        val channels = tv.getChannels()
        assertTrue(channels.isNotEmpty())
        // The TV module shows the loaded channels.
        settleUntil { texts(activity.window.decorView).contains(channels.first().name) }
    }

    @Test
    fun offlineDialogAppearsAndRetryRecoversOnceTheBackendIsBack() {
        // The port is kept so that the restarted stub listens at the same address the app's
        // clients already use.
        val port = URI(stub.baseUrl()).port
        stub.stop()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        // With neither a network nor a backend, the start cannot succeed, which brings up the
        // connecting dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = launch()
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        settleUntil { ShadowDialog.getLatestDialog() is ConnectingDialog }
        val dialog = ShadowDialog.getLatestDialog() as ConnectingDialog
        val retry = dialog.findViewById<View>(R.id.action_button_3)
        settleUntil { retry.isShown }

        // The stub is restarted from the seed file before the network comes back and before retry.
        stub = BackendStub.start(port, File("stubs/backend/seed.json"))
        shadowOf(connectivity).setActiveNetworkInfo(network)
        // The retry reloads the app state; the dialog closes only after that load succeeds.
        retry.performClick()
        settleUntil { main.getAppRepo().updateState.value is Resource.Success<*> }
        settleUntil { !dialog.isShowing }
        assertFalse(dialog.isShowing)
    }
}

/*
 * Holds the shared helpers for the Robolectric tests in this package, along with the tests of the
 * main screen. `all` finds views by class, `press` sends remote keys through the window's input
 * stages, `signIn` saves a session as the login screen does, and `startMain` launches MainActivity
 * and waits until its first load succeeds. Each test starts with `startMain`, preceded by `signIn`
 * when it needs a user, and most then call `dismissPopup` before touching the tab bar or the
 * channel grid. With the looper paused, the tests find their result by waiting with settleUntil on
 * fragments, dialogs or the intents recorded by `shadowOf(activity)`.
 */
package ua.lormelor.androidtv

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import api.KidsMode
import app.ui.cards.ChannelCardView
import connection.Resource
import dialogs.DeviceListDialog
import dialogs.PromotionOfferDialog
import dialogs.StartupPopupDialog
import dialogs.SubprofilePinFragment
import java.io.File
import java.time.Duration
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub
import ua.lormelor.androidtv.modules.ModuleTvFragment
import ua.lormelor.androidtv.modules.ModuleVodFragment
import ua.lormelor.androidtv.modules.MyVideoFragment
import ua.lormelor.androidtv.modules.SearchHostFragment
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity
import ua.lormelor.androidtv.modules.profile.ProfileSettingsFragment
import ua.lormelor.androidtv.modules.vod.VideoDetailActivity
import ua.lormelor.androidtv.plans.SubscriptionsActivity
import ua.lormelor.androidtv.playback.TvPlaybackActivity
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.androidtv.cards.CardTabs
import ua.lormelor.androidtv.widget.WidgetGraphicBackground
import ua.lormelor.common.viewmodels.LoginViewModel
import ua.lormelor.common.viewmodels.TvViewModel

/** The views under the view (itself included) of the class that pass the test, depth first. */
fun <T : View> View.all(cls: Class<T>, test: (T) -> Boolean = { true }): List<T> {
    // Collects depth-first, each parent before its children, so for a layout holding two matching
    // TextViews the result lists them in child order.
    val out = mutableListOf<T>()
    // The root itself counts when it is of the class and passes the test.
    if (cls.isInstance(this) && test(cls.cast(this))) out.add(cls.cast(this))
    if (this is ViewGroup) for (i in 0 until childCount) out.addAll(getChildAt(i).all(cls, test))
    return out
}

/** A key of the remote into the view's window, through its input stages: after the views, arrows move the focus. */
fun press(root: View, code: Int) {
    // Key down and key up share one timestamp, so the pair reads as a single short press.
    val now = SystemClock.uptimeMillis()
    // The input stages drop keys while the window lacks focus, so focus is granted first when
    // needed.
    if (!root.hasWindowFocus()) root.viewRootImpl.windowFocusChanged(true)
    root.viewRootImpl.dispatchInputEvent(KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))
    root.viewRootImpl.dispatchInputEvent(KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0))
    // Runs the work the key posted, such as a focus move, before returning.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Signs in at the stand-in and keeps the session as the sign-in screen does (LoginViewModel.saveToken), so that the
 * next start of the app is a signed-in one.
 */
fun signIn(stub: BackendStub, phone: String, password: String) {
    // Phone and password go into the query string unencoded, so they must already be URL-safe.
    val connection = URL("${stub.baseUrl()}api/auth/login?phone=$phone&password=$password").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    // Takes the first "token" string from the JSON reply; the `!!` fails if the reply has none,
    // and reading the input stream throws on an error status.
    val token = Regex("\"token\"\\s*:\\s*\"([^\"]+)\"").find(connection.inputStream.bufferedReader().readText())!!.groupValues[1]
    // An activity is built only to obtain its LoginViewModel, so that the session is saved the
    // same way the sign-in screen saves it.
    val login = ViewModelProvider(Robolectric.buildActivity(ProfileLoginActivity::class.java).setup().get())[LoginViewModel::class.java]
    login.saveToken(token)
    // Returns once the user is loaded and the app state update has succeeded.
    settleUntil { login.appRepo.getUser() != null && login.appRepo.updateState.value is Resource.Success<*> }
}

/** MainActivity as the launcher (or a link) starts it, once the app state is loaded. */
fun startMain(intent: Intent = Intent(Intent.ACTION_MAIN)): MainActivity {
    // Clearing the KidsMode token here does not undo `signIn`: the tests that call `signIn` first
    // still start signed in.
    KidsMode.setToken(null)
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    val main = ViewModelProvider(activity)[MainViewModel::class.java]
    // Waits for the first successful load, so every caller begins with the app state in place.
    settleUntil { main.getAppRepo().updateState.value is Resource.Success<*> }
    return activity
}

/**
 * The main screen's own jobs from the start: the trial check, the tab bar, the channel drawer, the profile dock,
 * the startup popups, links from outside, the device limit and the kids choice, the update check, the background
 * channel preview and the exit question.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MainScreenTest : StandInTest() {
    /**
     * The fragment in content_fragment inside the browse fragment's children, or null before one
     * is attached; the `!!` fails if the browse fragment is absent.
     */
    private fun content(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.browse_fragment)!!.childFragmentManager.findFragmentById(R.id.content_fragment)

    /** The tab bar's tab of the id (module tabs: the configuration's module ids). */
    private fun tab(activity: MainActivity, id: Int): CardTabs =
        activity.supportFragmentManager.findFragmentById(R.id.browse_fragment)!!.childFragmentManager.fragments
            .filterIsInstance<MainFragment>().first().requireView().all(CardTabs::class.java) { it.tabItem?.id == id }.first()

    /** Closes the startup popup as a dismissal that is no answer (the popup stays due at the next start). */
    private fun dismissPopup() {
        // Waits for the popup first, because dismissing too early would close nothing and the
        // popup would still appear later.
        settleUntil { ShadowDialog.getLatestDialog() is StartupPopupDialog }
        // `dismiss` presses no button, so no choice is recorded.
        ShadowDialog.getLatestDialog().dismiss()
    }

    @Test
    fun aUserPastTheTrialAtTheDeviceLimitSeesTheFreePlansChannelsAndTheDeviceList() {
        signIn(stub, "380671234567", "taras22")
        val activity = startMain()
        val tv = ViewModelProvider(activity)[TvViewModel::class.java]
        // The seed's trial date is past and Taras has no plan: only the free plan's channels (1 and 5) are his.
        assertEquals(5, tv.getChannels().size)
        assertEquals(listOf(1, 5), tv.getVisibleChannels().map { it.id })
        // Signing in from a device beyond the limit shows the device list.
        settleUntil { ShadowDialog.getLatestDialog() is DeviceListDialog }
    }

    @Test
    fun theKidsOrMainProfileIsAskedAtStartWithItsTextsAndMainStaysInTheMainProfile() {
        signIn(stub, "380501112233", "secret1")
        val activity = startMain()
        var choice: SubprofilePinFragment? = null
        // The fragment is assigned inside the condition so that the one found is kept; the wait
        // also requires its view to exist.
        settleUntil { choice = activity.supportFragmentManager.fragments.filterIsInstance<SubprofilePinFragment>().firstOrNull(); choice?.view != null }
        assertTrue(texts(choice!!.requireView()).containsAll(listOf("Kids mode", "Main mode", "Don't ask at start")))
        // value_panel picks the main profile, as the toast and the KidsMode check that follow
        // confirm.
        choice!!.requireView().findViewById<View>(R.id.value_panel).performClick()
        settleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Main profile: Olena") == true }
        assertTrue(!KidsMode.isEnabled())
    }

    @Test
    fun theFirstStartupPopupsSeePlansOpensThePlans() {
        val activity = startMain()
        settleUntil { ShadowDialog.getLatestDialog() is StartupPopupDialog }
        val action = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.button_3)
        assertEquals("See plans", action.text.toString())
        action.performClick()
        // `peekNextStartedActivity` leaves the recorded intent in place, unlike
        // `nextStartedActivity`.
        settleUntil { shadowOf(activity).peekNextStartedActivity()?.component?.className == SubscriptionsActivity::class.java.name }
    }

    @Test
    fun laterLeadsToTheSecondStartupPopupWhoseWatchPlaysItsChannel() {
        val activity = startMain()
        settleUntil { ShadowDialog.getLatestDialog() is StartupPopupDialog }
        val popup = ShadowDialog.getLatestDialog()
        // action_button_7 moves on to the next popup, which reuses the same dialog: its button_3
        // changes text instead of a new dialog appearing.
        popup.findViewById<View>(R.id.action_button_7).performClick()
        settleUntil { popup.findViewById<TextView>(R.id.button_3).text.toString() == "Watch" }
        popup.findViewById<View>(R.id.button_3).performClick()
        settleUntil { shadowOf(activity).peekNextStartedActivity()?.component?.className == TvPlaybackActivity::class.java.name }
        // `getIntExtra` returns 0 when there is no channel_id, so a playback start without the
        // extra fails here.
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("channel_id", 0))
    }

    @Test
    fun aLinkFromOutsideOpensItsScreen() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("lormelor://vod/101"))
        // Checks that the manifest sends the vod link to MainActivity, so `startMain(link)` starts
        // the app the way the system would.
        assertEquals(MainActivity::class.java.name, RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val activity = startMain(link)
        settleUntil { shadowOf(activity).peekNextStartedActivity()?.component?.className == VideoDetailActivity::class.java.name }
        // The id from the link path arrives as a Long extra, which is why 101L is compared.
        assertEquals(101L, shadowOf(activity).nextStartedActivity.getLongExtra("video_id", 0))
    }

    /** MainActivity is singleTask: a link while it runs comes as a new intent and opens its screen as well. */
    @Test
    fun aLinkWhileTheAppRunsOpensItsScreen() {
        val activity = startMain()
        dismissPopup()
        // `onNewIntent` is called directly, as the system does for a singleTask activity that is
        // already running; the link names the channel by text, and the playback that starts
        // carries channel id 1.
        activity.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("lormelor://play/lormelor-news")))
        settleUntil { shadowOf(activity).peekNextStartedActivity()?.component?.className == TvPlaybackActivity::class.java.name }
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("channel_id", 0))
    }

    @Test
    fun theTabBarSwitchesTheModules() {
        val activity = startMain()
        dismissPopup()
        // Tab ids -1, -4 and 5 lead to the search, my-video and VOD module screens, as the waits
        // after each click check.
        tab(activity, -1).performClick()
        settleUntil { content(activity) is SearchHostFragment }
        tab(activity, -4).performClick()
        settleUntil { content(activity) is MyVideoFragment }
        tab(activity, 5).performClick()
        settleUntil { content(activity) is ModuleVodFragment }
    }

    @Test
    fun leftFromTheChannelsOpensTheDrawerWhoseCategoryChannelPlays() {
        val activity = startMain()
        dismissPopup()
        // The current fragment is noted so that the wait below can tell when the channels tab has
        // replaced it.
        val before = content(activity)
        tab(activity, -3).performClick()
        settleUntil { content(activity) !== before && content(activity)?.view?.all(ChannelCardView::class.java)?.isNotEmpty() == true }
        content(activity)!!.requireView().all(ChannelCardView::class.java).first().requestFocus()
        // The grids scroll to the focused card first (focus stays while a grid scrolls).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // No card handles LEFT, so the input stages move focus to the channel drawer.
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_LEFT)
        val drawer = activity.findViewById<View>(R.id.all_channels)
        settleUntil { drawer.hasFocus() }
        assertTrue(texts(activity.findViewById(R.id.root_layout)).containsAll(listOf("All channels", "My channels")))

        // The radio category lists channel 5, whose card is then clicked to start playback.
        activity.findViewById<View>(R.id.radio_channels).performClick()
        settleUntil { content(activity)?.view?.all(ChannelCardView::class.java) { it.channel?.id == 5 }?.isNotEmpty() == true }
        content(activity)!!.requireView().all(ChannelCardView::class.java) { it.channel?.id == 5 }.first().performClick()
        settleUntil { shadowOf(activity).peekNextStartedActivity()?.component?.className == TvPlaybackActivity::class.java.name }
    }

    @Test
    fun theProfileTabOpensTheDockWhosePanelsFollowItsItems() {
        val activity = startMain()
        dismissPopup()
        // Tab 0 opens the profile dock.
        tab(activity, 0).performClick()
        settleUntil { activity.window.decorView.all(TextView::class.java) { it.isShown && it.text.toString() == "Settings" }.isNotEmpty() }
        (activity.window.decorView.all(TextView::class.java) { it.text.toString() == "Settings" }.first().parent as View).requestFocus()
        // The settings panel is a fragment nested two levels under the browse fragment, and it
        // counts as open only once its view exists.
        settleUntil { activity.supportFragmentManager.findFragmentById(R.id.browse_fragment)!!.childFragmentManager.fragments
            .any { f -> f.childFragmentManager.fragments.any { it is ProfileSettingsFragment && it.view != null } } }
    }

    @Test
    fun aNewerBuildInTheStoreIsOfferedAsAnUpdate() {
        val port = URI(stub.baseUrl()).port
        stub.stop()
        // Copies the seed with the build number raised by one; if the seed does not contain
        // `"build": 6405` with exactly this spacing, the copy is unchanged and the wait below
        // times out.
        val seed = File.createTempFile("seed", ".json")
        seed.writeText(File("stubs/backend/seed.json").readText().replace("\"build\": 6405", "\"build\": 6406"))
        // The stub is restarted on the same port, because the app's clients use that address.
        stub = BackendStub.start(port, seed)
        val activity = startMain()
        settleUntil { ShadowDialog.getShownDialogs().any { it.isShowing && texts(it.window!!.decorView).contains("A new version of the app is available") } }
        // The latest shown dialog whose texts include "Update", so an earlier dialog is not taken
        // by mistake.
        val update = ShadowDialog.getShownDialogs().last { texts(it.window!!.decorView).contains("Update") }
        update.window!!.decorView.all(TextView::class.java) { it.text.toString() == "Update" }.first().performClick()
        assertEquals("market://details?id=ua.lormelor.androidtv", shadowOf(activity).nextStartedActivity.dataString)
        // Restarts the stub from the seed file so that later tests see the seed's build number
        // again.
        stub.stop()
        stub = BackendStub.start(port, File("stubs/backend/seed.json"))
    }

    @Test
    fun aFocusedChannelPlaysInTheBackgroundAfterItsDelay() {
        val activity = startMain()
        dismissPopup()
        // Waits until channel 1's card is in the grid, because the channel list arrives after the
        // first load.
        settleUntil { content(activity)?.view?.all(ChannelCardView::class.java) { it.channel?.id == 1 }?.isNotEmpty() == true }
        content(activity)!!.requireView().all(ChannelCardView::class.java) { it.channel?.id == 1 }.first().requestFocus()
        val background = activity.findViewById<WidgetGraphicBackground>(R.id.graphic_background)
        // The player is a private field, so it is read by reflection; the wait below keeps polling
        // while the player, its item or its URI is null.
        val player = WidgetGraphicBackground::class.java.getDeclaredField("player").apply { isAccessible = true }
        settleUntil {
            (player.get(background) as com.google.android.exoplayer2.ExoPlayer?)?.currentMediaItem?.localConfiguration?.uri
                ?.toString()?.contains("streams/channels/1/") == true
        }
    }

    @Test
    fun backOnTheTabBarAsksToExitAndExits() {
        val activity = startMain()
        dismissPopup()
        // After the popup is dismissed, BACK goes to the main screen, which asks the exit question
        // in a PromotionOfferDialog.
        press(activity.window.decorView, KeyEvent.KEYCODE_BACK)
        settleUntil { ShadowDialog.getLatestDialog() is PromotionOfferDialog }
        val dialog = ShadowDialog.getLatestDialog()
        val exit = dialog.findViewById<TextView>(R.id.confirm_button)
        assertEquals(listOf("Exit the app", "Cancel", "Close"), listOf(R.id.confirm_button, R.id.cancel_button, R.id.close_button)
            .map { dialog.findViewById<TextView>(it).text.toString() })
        // A nonzero size shows the exit button was laid out, not just present in the view tree.
        assertTrue(exit.width > 0 && exit.height > 0)
        exit.performClick()
        // Confirming exit finishes MainActivity.
        assertTrue(activity.isFinishing)
    }
}

/*
 * Drives the profile's account flows through their real screens under Robolectric with a paused
 * main looper, and checks the results in the app's view models and by querying the server through
 * standIn. Each test starts either ProfileLoginActivity through loginScreen or the main screen
 * through launchMain. It then acts on views found by id or by visible text, and waits with
 * settleUntil for the asynchronous outcome. The helpers follow the order a user would take:
 * passwordSignIn opens the hidden panels before typing, dockPanel opens the profile tab before
 * focusing an item, and dialogShows finds a dialog by its text even when another one is shown over
 * it. close calls closeOpened after every test.
 */
package ua.lormelor.androidtv.modules.profile

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayer
import java.time.Duration
import ua.lormelor.androidtv.modules.vod.clickText
import ua.lormelor.androidtv.modules.vod.signIn as sessionOf
import ua.lormelor.androidtv.signIn
import ua.lormelor.androidtv.playback.TvPlaybackActivity
import ua.lormelor.androidtv.widget.WidgetButton
import ua.lormelor.androidtv.widget.WidgetGraphicBackground
import ua.lormelor.androidtv.widget.WidgetLoading
import ua.lormelor.common.viewmodels.TvViewModel
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import api.KidsMode
import connection.Resource
import connection.ThemeConfig
import dialogs.DeviceListDialog
import dialogs.PromocodeDialog
import login.CodeInputFragment
import login.LoginFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.MainFragment
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.all
import ua.lormelor.androidtv.cards.CardTabs
import ua.lormelor.androidtv.modules.vod.closeOpened
import ua.lormelor.androidtv.modules.vod.launch
import ua.lormelor.androidtv.modules.vod.launchMain
import ua.lormelor.androidtv.modules.vod.recreate
import ua.lormelor.androidtv.modules.vod.standIn
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.texts
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.viewmodels.DeviceLimitViewModel
import ua.lormelor.common.viewmodels.LoginViewModel

/**
 * The account jobs of the profile from their screens: SMS and password sign-in with their errors, registering a new
 * number, the mailed password link, Google's failure, the stored profile and signing out, the device limit and the
 * devices panel, settings, support's speed test, the about page and a referral code.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AccountTest : StandInTest() {
    /**
     * JUnit runs this after every test, including failed ones, so closeOpened is called before the
     * next test starts.
     */
    @After
    fun close() = closeOpened()

    /**
     * Launches ProfileLoginActivity through launch with an explicit intent built on the
     * application context, and returns the started activity.
     */
    private fun loginScreen(): ProfileLoginActivity {
        // Only KidsMode's token is set to null here: an account stored beforehand by signIn still
        // leads to the profile info, which the stored-account test relies on.
        KidsMode.setToken(null)
        return launch(ProfileLoginActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ProfileLoginActivity::class.java))
    }

    /** Waits for a shown dialog (a MessageDialog) with the text; the app may show another over it (a startup popup). */
    private fun dialogShows(text: String): Dialog {
        // A dialog matches only while it is showing and when some text under its decor view
        // contains the wanted text as a substring, so a longer message that includes the text also
        // matches.
        val shows = { d: Dialog -> d.isShowing && texts(d.window!!.decorView).any { it.contains(text) } }
        settleUntil { ShadowDialog.getShownDialogs().any(shows) }
        // With several matches, the last matching entry of the shown-dialog list is returned.
        return ShadowDialog.getShownDialogs().last(shows)
    }

    /** A new e-mail account at the stand-in (no device of its own yet); its session token. */
    private fun newAccount(email: String): String {
        // Registers with a POST whose parameters are all in the query string, with the password
        // given twice as its confirmation. The session token then comes from signing in with that
        // password through sessionOf, which is the vod signIn imported under another name.
        standIn("POST", "api/auth/register?email=$email&password=secret1&password_confirmation=secret1")
        return sessionOf(email, "secret1")
    }

    /**
     * Throws a null-pointer exception if the id isn't in the activity's current layout. The
     * boolean that performClick returns is ignored by every caller.
     */
    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Sets the whole text at once with no key presses, so text watchers see only the final value.
     */
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** The password fields of the login panel: "Other ways", then "Sign in with a password". */
    private fun passwordSignIn(activity: Activity, login: String, password: String) {
        // Each group button is clicked only when its target isn't shown yet. A second call after
        // an error dialog, with the fields already visible, therefore just types and submits
        // again.
        if (!activity.findViewById<View>(R.id.login_group_button).isShown) click(activity, R.id.btn_other)
        if (!activity.findViewById<View>(R.id.phone_input).isShown) click(activity, R.id.login_group_button)
        type(activity, R.id.phone_input, login)
        type(activity, R.id.password_input, password)
        click(activity, R.id.log_my_in_submit)
    }

    /**
     * Returns the first attached fragment of type T whose view exists. A fragment that is added
     * but has no view yet gives null, which the settleUntil waits treat as not shown yet.
     */
    private inline fun <reified T : Fragment> shown(activity: FragmentActivity): T? =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.takeIf { it.view != null }

    /** The profile dock's panel of the item with the title, as the remote opens it (the profile tab, then the item). */
    private inline fun <reified T : Fragment> dockPanel(activity: MainActivity, item: String): T {
        // Assumes the browse fragment is present and holds at least one MainFragment; if either is
        // missing, this throws instead of returning null.
        val browse = activity.supportFragmentManager.findFragmentById(R.id.browse_fragment)!!
        // Opens the profile tab by clicking the CardTabs whose tabItem id is 0, searched for
        // anywhere in the MainFragment's view tree.
        browse.childFragmentManager.fragments.filterIsInstance<MainFragment>().first().requireView()
            .all(CardTabs::class.java) { it.tabItem?.id == 0 }.first().performClick()
        // Waits until a shown TextView reads exactly the item title, because the dock's items
        // appear only after the tab opens.
        settleUntil { activity.window.decorView.all(TextView::class.java) { it.isShown && it.text.toString() == item }.isNotEmpty() }
        (activity.window.decorView.all(TextView::class.java) { it.text.toString() == item }.first().parent as View).requestFocus()
        var panel: T? = null
        // The panel sits in a child manager of one of the browse fragment's children, so those
        // managers are flattened before the search. The lambda keeps the match in panel for use
        // after the wait.
        settleUntil { panel = browse.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().firstOrNull(); panel?.view != null }
        return panel!!
    }

    @Test
    fun aWrongSmsCodeIsRefusedAndANewNumberRegistersWithThePasswordItChose() {
        val phone = "380931112200"
        val activity = loginScreen()
        click(activity, R.id.sms_btn)
        type(activity, R.id.sms_phone_input, phone)
        click(activity, R.id.sms_login_btn_new)
        // Waits until the code input holds focus, which shows that the code dialog has its view
        // and is ready for typing.
        settleUntil { shown<CodeInputFragment>(activity)?.view?.findViewById<View>(R.id.code_input)?.hasFocus() == true }
        val dialog = shown<CodeInputFragment>(activity)!!.requireView()
        // The code the server issued for this phone, read from stub rather than from the screen.
        val code = stub.lastSmsCode(phone)
        // Raises each digit by one, with 9 wrapping round to 0: for example, 4079 becomes 5180.
        // This gives a code of the same length that always differs from the real one.
        dialog.findViewById<EditText>(R.id.code_input).setText(code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        dialog.findViewById<View>(R.id.submit_button).performClick()
        dialogShows("Wrong code").dismiss()

        // The same dialog view is used again after the error, because the wrong code left the
        // dialog open.
        dialog.findViewById<EditText>(R.id.code_input).setText(code)
        dialog.findViewById<View>(R.id.submit_button).performClick()
        // After the right code, this new number gets LoginFragment, where a password is chosen.
        settleUntil { shown<LoginFragment>(activity) != null }
        val password = shown<LoginFragment>(activity)!!.requireView()
        password.findViewById<EditText>(R.id.pass_input).setText("chosen1")
        password.findViewById<View>(R.id.login_button).performClick()
        // Waits until the screen is finishing and the repository's user carries this phone, so
        // both the close and the stored sign-in are checked.
        settleUntil { activity.isFinishing && ViewModelProvider(activity)[LoginViewModel::class.java].appRepo.getUser()?.phone == phone }
        // The server accepts the chosen password for this phone, which shows that the registration
        // used what was typed.
        assertTrue(standIn("POST", "api/auth/login?phone=$phone&password=chosen1").contains("token"))
    }

    @Test
    fun aTakenNumberAndAWrongPasswordAreRefusedThenTheRightPasswordSignsIn() {
        val activity = loginScreen()
        click(activity, R.id.btn_other)
        click(activity, R.id.register_group_button)
        type(activity, R.id.register_phone_input, "380671234567")
        type(activity, R.id.register_pass_input, "another1")
        type(activity, R.id.register_pass_again_input, "another1")
        click(activity, R.id.register_submit)
        // Registering a number the server already knows is refused with a message dialog.
        dialogShows("This phone number is already registered").dismiss()

        // The account only needs to exist on the server before the password is submitted, so it is
        // created after the screen is already open.
        newAccount("maria@example.com")
        passwordSignIn(activity, "maria@example.com", "wrong12")
        dialogShows("Wrong login or password").dismiss()
        passwordSignIn(activity, "maria@example.com", "secret1")
        settleUntil { activity.isFinishing && ViewModelProvider(activity)[LoginViewModel::class.java].appRepo.getUser()?.email == "maria@example.com" }
    }

    @Test
    fun theMailedLinkSetsANewPassword() {
        standIn("POST", "api/auth/register?email=ivan@example.com&password=first12&password_confirmation=first12")
        val activity = loginScreen()
        click(activity, R.id.btn_other)
        click(activity, R.id.login_group_button)
        type(activity, R.id.phone_input, "ivan@example.com")
        click(activity, R.id.btn_forgot_password)
        // This dialog is left open, because the rest of the test talks only to the server.
        dialogShows("A link to set a new password was sent to ivan@example.com")

        // Takes the last link mailed to this address, which skips older mails carrying earlier
        // tokens. The match starts at pages/ and keeps the token query, so it works directly as a
        // path for standIn.
        val link = Regex("pages/password\\?token=(\\w+)").findAll(standIn("GET", "outbox?to=ivan@example.com")).last().value
        assertTrue(standIn("GET", link).contains("Set a new password"))
        // Adds the new password pair after the token, since the link's query already has one
        // parameter.
        assertTrue(standIn("POST", "$link&password=second2&password_confirmation=second2").contains("The password is changed"))
        assertTrue(standIn("POST", "api/auth/login?email=ivan@example.com&password=second2").contains("token"))
    }

    @Test
    fun googleSignInWithNoAnswerShowsItsFailureAndTheOtherWaysStillWork() {
        val activity = loginScreen()
        click(activity, R.id.btn_login_with_google)
        // Takes the activity that the Google button started for a result, then answers it as
        // cancelled with no data.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        dialogShows("G.AE.").dismiss()
        // The same screen still signs in by password after the failure.
        newAccount("petro@example.com")
        passwordSignIn(activity, "petro@example.com", "secret1")
        settleUntil { activity.isFinishing }
    }

    @Test
    fun theStoredAccountSignsOutAndTheNextStartIsAGuest() {
        signIn(stub, "380501112233", "secret1")
        val activity = loginScreen()
        settleUntil { shown<ProfileInfoFragment>(activity) != null }
        assertTrue(texts(activity.window.decorView).contains("Olena"))
        // Clicking second_button on the profile info signs out; the login fragment coming back
        // confirms it.
        click(activity, R.id.second_button)
        settleUntil { shown<ProfileLoginFragment>(activity) != null }

        val main = launchMain(null)
        val viewModel = ViewModelProvider(main)[MainViewModel::class.java]
        // A fresh main screen with no token has no user, isn't authorized and has no
        // LoginViewModel profile, so the sign-out lasted beyond the login screen.
        assertNull(viewModel.getUser())
        assertFalse(viewModel.getAppRepo().isAuthorized())
        assertNull(ViewModelProvider(main)[LoginViewModel::class.java].userProfile)
    }

    @Test
    fun theLimitDialogRemovesAnotherDeviceAndSignsIn() {
        val activity = loginScreen()
        passwordSignIn(activity, "380671234567", "taras22")
        // The sign-in leads to a showing DeviceListDialog instead of finishing the screen.
        settleUntil { ShadowDialog.getLatestDialog() is DeviceListDialog && ShadowDialog.getLatestDialog().isShowing }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // The remove buttons appear only once the device list has loaded into the dialog.
        settleUntil { dialog.all(WidgetButton::class.java) { it.id == R.id.btnRemove }.isNotEmpty() }
        dialog.all(WidgetButton::class.java) { it.id == R.id.btnRemove }.first().performClick()
        settleUntil { activity.isFinishing }
        // The app's reload for the new session ends within the test (else it would go on against the next class's stand-in).
        settleUntil { ViewModelProvider(activity)[LoginViewModel::class.java].appRepo.updateState.value is Resource.Success<*> }
        // Checks from a separate session of the same account, made through sessionOf, that the
        // server now lists this device.
        val devices = standIn("GET", "api/devices", sessionOf("taras@example.com", "taras22"))
        assertTrue(devices.contains(KidsMode.getDeviceUuid()))
        // Counts raw occurrences of the "uuid" key in the reply text, which must be exactly two.
        assertEquals(2, Regex("\"uuid\"").findAll(devices).count())
    }

    @Test
    fun thisDeviceIsRemovedFromTheDevicesPanelAfterAskingAndSignsOut() {
        val token = newAccount("oksana@example.com")
        val main = launchMain(token)
        val grid = dockPanel<ProfileDevicesFragment>(main, "Devices").requireView().findViewById<RecyclerView>(R.id.vertical_grid)
        settleUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        // Reads the uuids in the order the server returns them. own is this device's index in that
        // list, used as its adapter position, so the check relies on the grid listing devices in
        // that same order.
        val uuids = Regex("\"uuid\"\\s*:\\s*\"([^\"]+)\"").findAll(standIn("GET", "api/devices", token)).map { it.groupValues[1] }.toList()
        val own = uuids.indexOf(KidsMode.getDeviceUuid())
        // Waits for every row to be in the adapter and for this row to be bound, since a row
        // outside the visible area has no view holder.
        settleUntil { grid.adapter?.itemCount == uuids.size && grid.findViewHolderForAdapterPosition(own) != null }
        val row = grid.findViewHolderForAdapterPosition(own)!!.itemView
        assertFalse(texts(row).contains("Kids mode"))
        row.findViewById<View>(R.id.btnRemove).performClick()
        clickText(dialogShows("Remove this device?").window!!.decorView, "Yes")
        // Removing this device signs the app out, and the user in MainViewModel becomes null.
        settleUntil { ViewModelProvider(main)[MainViewModel::class.java].getUser() == null }
        assertFalse(standIn("GET", "api/devices", token).contains(KidsMode.getDeviceUuid()))
    }

    @Test
    fun theStartScreenAndBackgroundVideoAreStoredAndApplied() {
        val main = launchMain(null)
        val settings = dockPanel<ProfileSettingsFragment>(main, "Settings").requireView()
        settings.findViewById<View>(R.id.rb_startup_tv).performClick()
        settings.findViewById<View>(R.id.switch_background_video).performClick()
        // The choice not taken is gray, the one taken in the theme's colour.
        val home = settings.findViewById<RadioButton>(R.id.rb_startup_home)
        val tv = settings.findViewById<RadioButton>(R.id.rb_startup_tv)
        // Reads each radio button's tint for its current drawable state, with 0 as the fallback
        // when no colour matches that state.
        assertEquals(Color.GRAY, home.buttonTintList!!.getColorForState(home.drawableState, 0))
        assertEquals(ThemeConfig.primaryColor, tv.buttonTintList!!.getColorForState(tv.drawableState, 0))
        val prefs = PreferenceManager.getDefaultSharedPreferences(main)
        // Because the default passed to getInt is 0, a missing key makes this check fail.
        assertEquals(5002, prefs.getInt(ProfileSettingsFragment.getStartupOptionKey(), 0))
        // The default passed here is true, so only a stored false passes, which proves that the
        // switch wrote its value.
        assertFalse(prefs.getBoolean(ProfileSettingsFragment.getBackgroundVideoKey(), true))

        // No background preview now: the channel's stream is not even asked for.
        val background = main.findViewById<WidgetGraphicBackground>(R.id.graphic_background)
        // The player is a private field, so it is read by reflection. A null player and a player
        // with no current item both pass the check.
        val player = WidgetGraphicBackground::class.java.getDeclaredField("player").apply { isAccessible = true }
        // Asks for a preview of channel 1 directly; getChannelById must find that channel or this
        // line throws.
        main.playChannelPreview(ViewModelProvider(main)[TvViewModel::class.java].getChannelById(1)!!)
        // Moves the paused main looper's clock forward five seconds, so any work the preview
        // posted with a delay has run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull((player.get(background) as ExoPlayer?)?.currentMediaItem)

        // The next start opens the channel watched last.
        prefs.edit().putInt(TvPlaybackActivity.channelIdKey, 2).commit()
        val next = launchMain(null)
        // peekNextStartedActivity leaves the intent in the queue. The wait ends when the new main
        // screen has started TvPlaybackActivity.
        settleUntil { shadowOf(next).peekNextStartedActivity()?.component?.className == TvPlaybackActivity::class.java.name }
    }

    @Test
    fun hidingAdultChannelsHidesThemAndShowingThemBringsThemBack() {
        val main = launchMain(null)
        val tv = ViewModelProvider(main)[TvViewModel::class.java]
        // Channel 4 must be in the list before the toggle, so its disappearance afterwards means
        // something.
        assertTrue(tv.getChannels().any { it.id == 4 })
        val toggle = dockPanel<PinSettingsFragment>(main, "PIN").requireView().findViewById<View>(R.id.toggle)
        toggle.performClick()
        // The list changes asynchronously, so each click is followed by a wait; the second click
        // must bring channel 4 back.
        settleUntil { tv.getChannels().none { it.id == 4 } }
        toggle.performClick()
        settleUntil { tv.getChannels().any { it.id == 4 } }
    }

    @Test
    fun supportMeasuresTheSpeedOnTheStandInsFile() {
        val main = launchMain(null)
        val support = dockPanel<ProfileSupportFragment>(main, "Help").requireView()
        support.findViewById<View>(R.id.btn_action).performClick()
        // The value must be a whole number of Mbps starting with a non-zero digit: 12 Mbps
        // matches, while 0 Mbps and 0.5 Mbps don't.
        settleUntil { support.findViewById<TextView>(R.id.tv_value_extra).let { it.isShown && Regex("[1-9]\\d* Mbps").matches(it.text) } }
    }

    @Test
    fun aboutOpensTheStandInsAboutPage() {
        val main = launchMain(null)
        // Any fragment type satisfies this wait, so the call only opens the profile tab and waits
        // for a panel to appear before the About item is clicked.
        dockPanel<Fragment>(main, "About")
        (main.window.decorView.all(TextView::class.java) { it.text.toString() == "About" }.first().parent as View).performClick()
        // nextStartedActivity also takes the intent off the queue.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        val url = started.getStringExtra("url")!!
        assertTrue(url.startsWith(stub.baseUrl()))
        // With the server's base url removed, the rest of the url is fetched as a path through
        // standIn.
        assertTrue(standIn("GET", url.removePrefix(stub.baseUrl())).contains("About Lormelor TV"))
    }

    @Test
    fun aFriendsCodeShowsItsMessageAndTheLoaderGoes() {
        // The main screen starts with a new account's token, so the code is sent as a signed-in
        // user.
        val main = launchMain(newAccount("nadia@example.com"))
        val panel = dockPanel<ProfilePromoCodeFragment>(main, "Promo code").requireView()
        // The panel's first EditText and first WidgetButton are used, found by type rather than by
        // id.
        panel.all(EditText::class.java).first().setText("FR+TARAS2")
        panel.all(WidgetButton::class.java).first().performClick()
        dialogShows("Code accepted")
        // The loader must be hidden again after the answer arrives.
        settleUntil { !panel.all(WidgetLoading::class.java).first().isShown }
    }

    /** A device check that the server refuses (a session it no longer knows) is no device limit: no device list is offered. */
    @Test
    fun aRefusedDeviceCheckOffersNoDeviceList() {
        val activity = loginScreen()
        val devices = ViewModelProvider(activity)[DeviceLimitViewModel::class.java]
        // Calls the view model directly with a token the server doesn't know, without going
        // through the screen.
        devices.checkDevicesByToken("expired")
        // After the live data gets any value, the looper is idled once more so that a dialog
        // posted in response would already be showing.
        settleUntil { devices.devicesLiveData.value != null }
        shadowOf(Looper.getMainLooper()).idle()
        // The latest dialog may be null or an earlier one; only a DeviceListDialog makes this
        // fail.
        assertFalse(ShadowDialog.getLatestDialog() is DeviceListDialog)
    }

    /** A banner's promo code (NavigationActivity.showDialog) opens its dialog, which comes back with the code when the system makes the screen again. */
    @Test
    fun aBannersPromoCodeDialogComesBackWithItsCode() {
        val main = launchMain(sessionOf("olena@example.com", "secret1"))
        main.showDialog("SPRING")
        settleUntil { shown<PromocodeDialog>(main) != null }
        // recreate returns the new activity instance. The dialog must be restored there with its
        // promo field holding the same code.
        val again = recreate(main)
        settleUntil { shown<PromocodeDialog>(again)?.requireView()?.findViewById<EditText>(R.id.et_promo)?.text?.toString() == "SPRING" }
    }
}

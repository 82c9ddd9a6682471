/*
 * Drives TvPlaybackActivity under Robolectric with a paused looper. watch launches the main screen
 * with a session token (null for a guest), then the player with channel_id, cat_id and program_id
 * extras. Each test clicks or sends keys, then waits with settleUntil until the player, the shown
 * texts or the fragment list reach the expected state. playing reports a stream only while the
 * player is ready, so waiting on a path also waits for loading. After each test, close shuts what
 * was opened and deletes all but one of the signed-in account's devices.
 */
package ua.lormelor.androidtv.playback

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.google.android.exoplayer2.Player
import dialogs.ConfirmDialog
import dialogs.EpgDialog
import dialogs.PlaybackSettingsDialog
import dialogs.ProgramDetailDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.modules.vod.allViews
import ua.lormelor.androidtv.modules.vod.clickText
import ua.lormelor.androidtv.modules.vod.closeOpened
import ua.lormelor.androidtv.modules.vod.launch
import ua.lormelor.androidtv.modules.vod.launchMain
import ua.lormelor.androidtv.modules.vod.signIn
import ua.lormelor.androidtv.modules.vod.standIn
import ua.lormelor.androidtv.settings.AuthToSubscribeActvity
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.texts

/**
 * The live-TV player as the app opens it (channel_id, cat_id, program_id) over the stand-in's CAS and HLS streams:
 * playing and switching, the CAS error, the guide, the 18+ question, the speed.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class TvPlaybackTest : StandInTest() {
    /** Each test's app is a new device: Olena's list goes back to her own TV, so the next one stays within the limit. */
    @After
    fun close() {
        closeOpened()
        // Device ids are pulled from the device list's JSON with a regex, and each one other than
        // the kept device gets its own DELETE call.
        Regex("\"uuid\":\"([^\"]+)\"").findAll(standIn("GET", "api/devices", olena)).map { it.groupValues[1] }
            .filter { it != "tv-olena-bedroom" }.forEach { standIn("DELETE", "api/devices/$it", olena) }
    }

    /**
     * Signs in on first use and reuses the token for the rest of the test; because close reads it,
     * even the guest tests sign in at that point.
     */
    private val olena by lazy { signIn("olena@example.com", "secret1") }

    /**
     * channelId goes in as an int extra and the two defaulted ids as long extras, so the player
     * has to read cat_id and program_id as longs.
     */
    private fun watch(token: String?, channelId: Int, categoryId: Long = 1L, programId: Long = 0L): TvPlaybackActivity {
        launchMain(token)
        return launch(
            TvPlaybackActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TvPlaybackActivity::class.java)
                .putExtra("channel_id", channelId).putExtra("cat_id", categoryId).putExtra("program_id", programId)
        )
    }

    /**
     * A ready player without a current item gives the text null, which contains none of the paths
     * the tests wait for.
     */
    private fun playing(activity: TvPlaybackActivity): String =
        if (activity.player.playbackState == Player.STATE_READY) activity.player.currentMediaItem?.localConfiguration?.uri.toString() else ""

    @Test
    fun aChannelPlaysAndTheControlsSwitchToTheNextOne() {
        val activity = watch(olena, 1)
        settleUntil { playing(activity).contains("streams/channels/1/") && !activity.binding.splash.isShown }
        activity.findViewById<View>(R.id.skip_next).performClick()
        settleUntil { playing(activity).contains("streams/channels/2/") }
    }

    @Test
    fun aChannelOutsideTheGuestsPlanShowsTheCasErrorWhoseButtonLeadsToSignIn() {
        // When a guest has no access to a channel, the backend's CAS reply carries a message
        // starting with Sign in to watch and a Sign in button, and the error view shows both.
        val activity = watch(null, 2)
        settleUntil { activity.binding.errorView.isShown && texts(activity.binding.errorView).any { it.startsWith("Sign in to watch") } }
        activity.findViewById<View>(R.id.error_button).performClick()
        // Robolectric records the start instead of running it, so the intent read back must name
        // AuthToSubscribeActvity.
        assertEquals(AuthToSubscribeActvity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** A channel's number typed on the error screen plays that channel once no next digit comes. */
    @Test
    fun aNumberTypedOnTheErrorScreenPlaysThatChannel() {
        val activity = watch(null, 2)
        settleUntil { activity.binding.errorView.isShown }
        // Only a key-down for 1 is sent, straight to the error button, and no key-up follows it.
        activity.findViewById<View>(R.id.error_button).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1))
        settleUntil { playing(activity).contains("streams/channels/1/") }
    }

    /** A coming programme (no archive) plays nothing; a past one plays from the archive; info tells the programme's details. */
    @Test
    fun theGuideListsTheProgrammesAndPlaysAnArchivedOne() {
        val activity = watch(olena, 1)
        settleUntil { playing(activity).isNotEmpty() }
        // Reopens the guide on each call and waits for a card tagged epg_program_card whose seek
        // bar is hidden, whose archive mark is shown exactly when archived is true, and which has
        // a text ending in News. Until the EpgDialog shows, its decor view is null and the search
        // just retries.
        fun programme(archived: Boolean): View {
            activity.findViewById<View>(R.id.epg).performClick()
            var card: View? = null
            settleUntil {
                val guide = activity.supportFragmentManager.fragments.filterIsInstance<EpgDialog>().firstOrNull()?.dialog?.window?.decorView
                card = guide?.let { allViews(it) }.orEmpty().firstOrNull {
                    it.tag == "epg_program_card" && !it.findViewById<View>(R.id.seek_bar).isShown &&
                        it.findViewById<View>(R.id.archive_ind).isShown == archived && texts(it).any { t -> t.endsWith("News") }
                }
                card != null
            }
            return card!!
        }
        programme(false).performClick()
        settleUntil { activity.supportFragmentManager.fragments.none { it is EpgDialog } }
        assertEquals(TvPlaybackActivity.PlaybackType.AIR, activity.playbackMode)
        programme(true).performClick()
        // The backend's CAS reply adds &start= after the session only when the request carries a
        // start, so the two parts together mark archive playback.
        settleUntil { playing(activity).contains("streams/channels/1/index.m3u8?session=") && playing(activity).contains("&start=") }
        activity.binding.playbackControl.findViewById<View>(R.id.info).performClick()
        settleUntil {
            val detail = activity.supportFragmentManager.fragments.filterIsInstance<ProgramDetailDialog>().firstOrNull()?.view
            detail != null && texts(detail).any { it.isNotEmpty() && texts(activity.binding.channelInfo).contains(it) }
        }
    }

    @Test
    fun switchingToAnAdultChannelAsksTheEighteenQuestionFirst() {
        val activity = watch(olena, 3, categoryId = 2L)
        activity.findViewById<View>(R.id.skip_next).performClick()
        // Read with no settling, so the question must already be showing when the click returns;
        // the cast fails if the latest dialog is of another kind.
        val question = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals(3, activity.channel2.id)
        question.findViewById<View>(R.id.confirm_button).performClick()
        settleUntil { activity.channel2.id == 4 }
    }

    /** From a link's time (program_id: a day ago) the archive plays; its speed is chosen in the settings dialog. */
    @Test
    fun theSettingsDialogSetsTheArchivesSpeed() {
        // A Unix time in seconds one day back: at 1,700,086,400 it is 1,700,000,000.
        val activity = watch(olena, 1, programId = System.currentTimeMillis() / 1000 - 86_400)
        settleUntil { playing(activity).contains("&start=") }
        activity.findViewById<View>(R.id.playback_speed).performClick()
        val settings = ShadowDialog.getLatestDialog() as PlaybackSettingsDialog
        clickText(settings.window!!.decorView, "1.5x")
        // Also checked without settling, so choosing 1.5x must set the player's speed within the
        // click itself.
        assertEquals(1.5f, activity.player.playbackParameters.speed)
    }
}

package ua.lormelor.androidtv.modules.vod

import android.content.Intent
import android.view.View
import api.KidsMode
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import dialogs.PlaybackSettingsDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.texts

/**
 * The player as the video detail screen starts it (video_id, trailer, type), signed in as Olena,
 * against the backend stand-in: the stream it asks for, where it starts, its controls.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class VideoPlayerTest : StandInTest() {
    @After
    fun close() = closeOpened()

    private val token by lazy { signIn("olena@example.com", "secret1") }

    private fun play(id: Long, type: String, trailer: Boolean): VideoPlayerActivity {
        KidsMode.setToken(token)
        return launch(
            VideoPlayerActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity::class.java)
                .putExtra("video_id", id).putExtra("trailer", trailer).putExtra("type", type)
        )
    }

    private fun streamOf(activity: VideoPlayerActivity): String? =
        activity.player?.currentMediaItem?.localConfiguration?.uri?.toString()

    /** Olena watched Little Fox to 0:04 (the stats the player sent): Continue starts there. */
    @Test
    fun continuesWhereTheVideoWasLeft() {
        standIn("POST", "vod/stats?id=103&time=4", token)
        val activity = play(103L, "movie", false)
        settleUntil { streamOf(activity)?.endsWith("streams/videos/103/index.m3u8") == true }
        assertTrue(activity.player!!.currentPosition >= 4000L)
    }

    /** The stand-in's stream reaches READY and the watched time reaches the stand-in's stats. */
    @Test
    fun aVideoPlaysAndReportsItsStats() {
        val activity = play(101L, "movie", false)
        settleUntil { activity.player?.playbackState == Player.STATE_READY }
        settleUntil { Regex("\"watched\":(\\d+)").find(standIn("GET", "vod/videos/101", token))!!.groupValues[1].toInt() > 0 }
    }

    /** A video's trailer, and a programme's recording (a catch-up video) by the programme's id. */
    @Test
    fun aTrailerAndAProgrammesRecordingPlay() {
        val trailer = play(101L, "movie", true)
        settleUntil { streamOf(trailer)?.endsWith("streams/trailers/101/index.m3u8") == true }
        val recording = play(100000L, "catchup", false)
        settleUntil { streamOf(recording)?.contains("streams/channels/1/index.m3u8?start=") == true }
    }

    /** Taras has not bought Paid Premiere: its trailer plays in its place, and the trailer's time is not reported as the video's. */
    @Test
    fun aRefusedVideoPlaysItsTrailerWithoutReportingIt() {
        val taras = signIn("taras@example.com", "taras22")
        KidsMode.setToken(taras)
        val activity = launch(VideoPlayerActivity::class.java, Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity::class.java)
            .putExtra("video_id", 104L).putExtra("trailer", false).putExtra("type", "tvod"))
        settleUntil { streamOf(activity)?.endsWith("streams/trailers/104/index.m3u8") == true && activity.player!!.currentPosition > 2000L }
        activity.player!!.playWhenReady = false
        val end = System.currentTimeMillis() + 3000
        settleUntil { System.currentTimeMillis() > end }
        assertEquals("0", Regex("\"watched\":(\\d+)").find(standIn("GET", "vod/videos/104", taras))!!.groupValues[1])
    }

    /** Settings list the stream's qualities, speed sets the player's speed, scale its scaling, favourite reaches the stand-in. */
    @Test
    fun theControlsReachTheSettingsTheSpeedTheScaleAndTheFavourite() {
        val activity = play(103L, "movie", false)
        settleUntil { activity.player != null }
        activity.findViewById<View>(R.id.settings).performClick()
        val settings = ShadowDialog.getLatestDialog() as PlaybackSettingsDialog
        settleUntil { texts(settings.window!!.decorView).contains("HD 3000 kbps") }
        settings.dismiss()
        activity.findViewById<View>(R.id.playback_speed).performClick()
        val speed = ShadowDialog.getLatestDialog() as PlaybackSettingsDialog
        clickText(speed.window!!.decorView, "1.5x")
        assertEquals(1.5f, activity.player!!.playbackParameters.speed)
        activity.findViewById<View>(R.id.scale).performClick()
        assertEquals(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING, activity.player!!.videoScalingMode)
        activity.findViewById<View>(R.id.favorite).performClick()
        settleUntil { standIn("GET", "vod/favorites", token).contains("\"id\":103") }
    }
}

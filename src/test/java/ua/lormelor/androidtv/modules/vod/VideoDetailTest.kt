package ua.lormelor.androidtv.modules.vod

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import connection.AppEventBus
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import app.ui.cards.PersonView
import ua.lormelor.androidtv.R
import ua.lormelor.common.viewmodels.VideoViewModel
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.texts

/**
 * The video detail screen opened as NavigationActivity.launchVideoDetail opens it (video id and
 * type), against the backend stand-in's seed: its title and story, the favourite and like buttons
 * reaching the stand-in (a second like taking the vote back), its people, and a series' seasons.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class VideoDetailTest : StandInTest() {
    @After
    fun close() = closeOpened()

    private fun stand(method: String, path: String, token: String? = null): String {
        val c = URL(stub.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        return c.inputStream.bufferedReader().readText()
    }

    /**
     * Signs Olena in on the stand-in (which also starts the app state, as MainActivity does before
     * any detail screen) and opens the screen with the extras launchVideoDetail puts; returns the
     * session token.
     */
    private fun open(id: Long, type: String): Pair<VideoDetailActivity, String> {
        val token = Regex("\"token\"\\s*:\\s*\"([^\"]+)\"").find(
            stand("POST", "api/auth/login?email=olena@example.com&password=secret1")
        )!!.groupValues[1]
        val activity = launch(
            VideoDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity::class.java)
                .putExtra("video_id", id).putExtra("type", type)
        )
        val viewModel = ViewModelProvider(activity)[VideoViewModel::class.java]
        viewModel.appRepo.setToken(token)
        settleUntil { viewModel.getUser() != null }
        return activity to token
    }

    @Test
    fun showsTheVideoAndItsFavouriteAndLikeReachTheStandIn() {
        val (activity, token) = open(102L, "movie")
        settleUntil { activity.findViewById<TextView>(R.id.title).text.toString() == "Cold Harbour" }

        assertEquals("A harbour pilot finds a boat with no crew.", activity.findViewById<TextView>(R.id.descriptionText).text.toString())
        val favourite = activity.findViewById<View>(R.id.imageButton)
        settleUntil { favourite.isShown }
        favourite.performClick()
        settleUntil { stand("GET", "vod/favorites", token).contains("\"id\":102") }
        activity.findViewById<View>(R.id.likeLayout).performClick()
        settleUntil { stand("GET", "vod/videos/102", token).contains("\"vote\":1") }
    }

    /** Like, then like again: the vote is taken back on the stand-in; the dislike count stays. */
    @Test
    fun likingTwiceClearsTheVote() {
        val (activity, token) = open(101L, "movie")
        settleUntil { activity.findViewById<TextView>(R.id.title).text.toString() == "River Song" }
        val like = activity.findViewById<View>(R.id.likeLayout)
        settleUntil { like.isShown }
        like.performClick()
        settleUntil { stand("GET", "vod/videos/101", token).contains("\"vote\":1") }
        like.performClick()
        settleUntil { stand("GET", "vod/videos/101", token).let { it.contains("\"vote\":0") && it.contains("\"dislike\":1,") } }
    }

    /** The player's return: Continue at the position it reported, and the screens with history are told (HISTORY). */
    @Test
    fun thePlayersReturnShowsItsPositionAndTellsTheHistoryScreens() {
        val (activity) = open(103L, "movie")
        settleUntil { activity.findViewById<TextView>(R.id.title).text.toString() == "Little Fox" }
        val events = mutableListOf<AppEventBus.AppEventType>()
        AppEventBus.observe(activity) { events.add(it.data) }
        activity.findViewById<View>(R.id.continueLayout).performClick()
        val player = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(VideoPlayerActivity::class.java.name, player.component?.className)
        shadowOf(activity).receiveResult(player, Activity.RESULT_OK, Intent().putExtra("playback_position", 600))
        settleUntil { events.contains(AppEventBus.AppEventType.HISTORY) && texts(activity.window.decorView).contains("00:10:00") }
    }

    /** The video's people row, and a person opened from it: the name and the filmography. */
    @Test
    fun aPersonOpensFromThePeopleRow() {
        val (activity) = open(102L, "movie")
        settleUntil { activity.findViewById<TextView>(R.id.title).text.toString() == "Cold Harbour" }
        val rows = activity.findViewById<VerticalGridView>(R.id.vertical_grid)
        rows.selectedPosition = rows.adapter!!.itemCount - 1
        settleUntil { views<PersonView>(activity.window.decorView).isNotEmpty() }
        views<PersonView>(activity.window.decorView).first().performClick()
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(302L, started.getLongExtra("people_id", 0))
        val person = launch(PersonDetailActivity::class.java, started)
        settleUntil { texts(person.window.decorView).contains("Adam Reed") && videoIds(person.window.decorView).firstOrNull() == 101L }
    }

    @Test
    fun aSeriesShowsItsSeasons() {
        val (activity) = open(105L, "serial")
        settleUntil { activity.findViewById<TextView>(R.id.title).text.toString() == "Border Town" }
        settleUntil { texts(activity.window.decorView).contains("Season 1") }
    }
}

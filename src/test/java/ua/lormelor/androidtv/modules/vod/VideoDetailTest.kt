package ua.lormelor.androidtv.modules.vod

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import ua.lormelor.androidtv.R
import ua.lormelor.common.viewmodels.VideoViewModel
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.texts

/**
 * The video detail screen opened as NavigationActivity.launchVideoDetail opens it (video id and
 * type), against the backend stand-in's seed: its title and story, the favourite and like buttons
 * reaching the stand-in, and a series' seasons.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class VideoDetailTest : StandInTest() {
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
        val activity = Robolectric.buildActivity(
            VideoDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity::class.java)
                .putExtra("video_id", id).putExtra("type", type)
        ).setup().get()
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

    @Test
    fun aSeriesShowsItsSeasons() {
        val (activity) = open(105L, "serial")
        settleUntil { activity.findViewById<TextView>(R.id.title).text.toString() == "Border Town" }
        settleUntil { texts(activity.window.decorView).contains("Season 1") }
    }
}

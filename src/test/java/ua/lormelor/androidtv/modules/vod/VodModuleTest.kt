package ua.lormelor.androidtv.modules.vod

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import api.KidsMode
import app.ui.cards.CollectionView
import app.ui.cards.VideoCard
import connection.Resource
import dialogs.VodFilterDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.cards.CardTabs
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.texts
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.androidtv.widget.BrowseConstraingLayout

/**
 * The VOD module page from the tab bar, its collections and the category grid with its filters,
 * against the backend stand-in's seed, as a guest.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class VodModuleTest : StandInTest() {
    @After
    fun close() = closeOpened()

    private fun openFilms(activity: MainActivity): View {
        clickTab(activity, "Films")
        settleUntil { activity.findViewById<VerticalGridView>(R.id.grid_content)?.let { videoIds(it).contains(101L) } == true }
        return activity.findViewById(R.id.grid_content)
    }

    @Test
    fun theVodTabShowsItsRowsWithCards() {
        val rows = openFilms(launchMain(null))
        assertEquals(listOf(101L, 102L, 104L), videoIds(rows).take(3))
        settleUntil { texts(rows).containsAll(listOf("New films", "Series")) }
    }

    /** The module's own banner: OK on it opens the video it names through the app's link. */
    @Test
    fun theFilmsBannerOpensItsVideo() {
        val activity = launchMain(null)
        openFilms(activity)
        val banner = activity.findViewById<View>(R.id.banners)
        settleUntil { texts(activity.window.decorView).contains("Border Town: the whole season") }
        banner.performClick()
        val link = shadowOf(activity).nextStartedActivity
        assertEquals("lormelor://vod/105", link.dataString)
        assertEquals(MainActivity::class.java.name, activity.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
    }

    /** The page is read from where it was saved once the backend can't be reached: its rows come back. */
    @Test
    fun theSavedPageOpensOffline() {
        val activity = launchMain(null)
        openFilms(activity)
        val port = URI(stub.baseUrl()).port
        stub.stop()
        try {
            clickTab(activity.findViewById(R.id.tabs_right))
            settleUntil { activity.findViewById<View>(R.id.grid_content) == null }
            clickTab(activity, "Films")
            settleUntil { activity.findViewById<View>(R.id.grid_content)?.let { texts(it).containsAll(listOf("New films", "Series")) } == true }
        } finally {
            stub = BackendStub.start(port, File("stubs/backend/seed.json"))
        }
    }

    /** A row of sub-collections: its tiles open the category grid. */
    @Test
    fun aCollectionsTileOpensTheCategoryGrid() {
        val activity = launchMain(null)
        val rows = openFilms(activity) as VerticalGridView
        rows.selectedPosition = 2
        settleUntil { views<CollectionView>(rows).any { it.collection?.id == 11 } }
        views<CollectionView>(rows).first { it.collection?.id == 11 }.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoCategoryActivity::class.java.name, started.component?.className)
        assertEquals(11, started.getIntExtra("category_id", -1))
    }

    /** As the TV module opens one (openCollection): the collection's tiles, each opening its grid. */
    @Test
    fun aCollectionListsItsTilesThatOpenTheirGrid() {
        val activity = launch(
            CollectionActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CollectionActivity::class.java).putExtra("collection_id", 11)
        )
        settleUntil { views<CollectionView>(activity.window.decorView).mapNotNull { it.collection?.id } == listOf(201, 202) }
        views<CollectionView>(activity.window.decorView).first { it.collection?.id == 202 }.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoCategoryActivity::class.java.name, started.component?.className)
        assertEquals(202, started.getIntExtra("category_id", -1))
    }

    /** As the category strip opens it: the category's videos, narrowed by the filter chosen (audio). */
    @Test
    fun aFilterNarrowsTheCategoryGrid() {
        KidsMode.setToken(null)
        val activity = launch(
            VideoCategoryActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoCategoryActivity::class.java).putExtra("category_id", 11)
        )
        val root = activity.window.decorView
        settleUntil { videoIds(root) == listOf(101L, 102L, 104L, 103L) }
        settleUntil { activity.findViewById<View>(R.id.filters_arrow).alpha == 1f }
        val layout = views<BrowseConstraingLayout>(root).first()
        layout.focusSearch(views<VideoCard>(root).first(), View.FOCUS_LEFT)
        val dialog = ShadowDialog.getLatestDialog() as VodFilterDialog
        clickText(dialog.window!!.decorView, activity.getString(R.string.vod_filters_audio))
        settleUntil { texts(dialog.window!!.decorView).contains("English") }
        clickText(dialog.window!!.decorView, "English")
        settleUntil { videoIds(root) == listOf(101L, 102L, 104L) }
    }
}

private val opened = mutableListOf<ActivityController<*>>()

/** Starts the activity with the intent as the app starts it; closeOpened destroys it after the test. */
internal fun <T : Activity> launch(type: Class<T>, intent: Intent): T =
    Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

/** The activity made again as the system makes it after a configuration change: its state saved, then restored. */
@Suppress("UNCHECKED_CAST")
internal fun <T : Activity> recreate(activity: T): T =
    (opened.first { it.get() === activity } as ActivityController<T>).recreate().get()

/**
 * Destroys the activities the test started: the app's event bus keeps its observers and tells
 * every one not destroyed, so a later test's events (a sign-in) would reach them.
 */
internal fun closeOpened() {
    opened.asReversed().forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }
    opened.clear()
}

/** The stand-in's answer to a request of the session (token) as a second device would make it. */
internal fun standIn(method: String, path: String, token: String? = null): String {
    val c = URL(StandInTest.stub.baseUrl() + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
    return c.inputStream.bufferedReader().readText()
}

/** A session token of the seed's account. */
internal fun signIn(email: String, password: String): String =
    Regex("\"token\"\\s*:\\s*\"([^\"]+)\"").find(standIn("POST", "api/auth/login?email=$email&password=$password"))!!.groupValues[1]

/** The program from its launcher, signed in with the session token (null: a guest), once its data is loaded. */
internal fun launchMain(token: String?): MainActivity {
    KidsMode.setToken(token)
    val activity = launch(MainActivity::class.java, Intent(Intent.ACTION_MAIN))
    val main = ViewModelProvider(activity)[MainViewModel::class.java]
    settleUntil { main.getAppRepo().updateState.value is Resource.Success<*> }
    token?.let { main.getAppRepo().setToken(it) }
    settleUntil { main.getAppRepo().updateState.value is Resource.Success<*> && (token == null || main.getUser() != null) }
    // The first screen takes its focus (its tab is chosen a second after).
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    return activity
}

/** Chooses a tab of the tab bar as the remote does: focus on it, OK. */
internal fun clickTab(tab: View) {
    tab.requestFocus()
    tab.performClick()
}

internal fun clickTab(activity: MainActivity, title: String) {
    settleUntil { views<CardTabs>(activity.window.decorView).any { texts(it).contains(title) } }
    clickTab(views<CardTabs>(activity.window.decorView).first { texts(it).contains(title) })
}

internal inline fun <reified T : View> views(view: View): List<T> = allViews(view).filterIsInstance<T>()

internal fun allViews(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

/** The ids of the video cards under the view, in their order. */
internal fun videoIds(view: View): List<Long> = views<VideoCard>(view).mapNotNull { it.video?.id }

/** Clicks the nearest clickable view around the first shown text view with the text (waits for it). */
internal fun clickText(root: View, text: String) {
    settleUntil { views<TextView>(root).any { it.isShown && it.text.toString() == text } }
    var view: View = views<TextView>(root).first { it.isShown && it.text.toString() == text }
    while (!view.isClickable && view.parent is View) view = view.parent as View
    view.performClick()
}


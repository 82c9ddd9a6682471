package ua.lormelor.androidtv.modules

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.leanback.widget.VerticalGridView
import app.ui.cards.ChannelCardView
import app.ui.cards.PlanCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.plans.SubscriptionsActivity
import ua.lormelor.androidtv.modules.vod.clickTab
import ua.lormelor.androidtv.modules.vod.clickText
import ua.lormelor.androidtv.modules.vod.closeOpened
import ua.lormelor.androidtv.modules.vod.launchMain
import ua.lormelor.androidtv.modules.vod.signIn
import ua.lormelor.androidtv.modules.vod.videoIds
import ua.lormelor.androidtv.modules.vod.views
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.texts

/** The search tab (search, the filters tab) and my video, from the tab bar, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SearchAndMyVideoTest : StandInTest() {
    @After
    fun close() = closeOpened()

    /** The search tab from the tab bar: the screen's root and the search field. */
    private fun openSearch(): Pair<View, EditText> {
        val root = launchMain(null).also { clickTab(it.findViewById(R.id.tabs_right)) }.window.decorView
        settleUntil { views<EditText>(root).any { it.isShown } }
        return root to views<EditText>(root).first { it.isShown }
    }

    private fun search(field: EditText, query: String) {
        field.setText(query)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun searchFindsChannelsVideosAndPeople() {
        val (root, field) = openSearch()
        search(field, "re")
        settleUntil { views<ChannelCardView>(root).any { it.channel?.id == 2 } && videoIds(root).contains(104L) }
        // The people's row comes last, under the screen's edge: the rows move to it as the remote's DOWN moves them.
        val rows = views<VerticalGridView>(root).first { it.id == R.id.vertical_grid && views<ChannelCardView>(it).isNotEmpty() }
        rows.setSelectedPosition(rows.adapter!!.itemCount - 1)
        settleUntil { texts(root).contains("Adam Reed") }
    }

    /** A search that finds nothing shows so; an empty search then brings the videos row back. */
    @Test
    fun anEmptySearchAfterNothingFoundShowsTheVideosAgain() {
        val (root, field) = openSearch()
        search(field, "zzz")
        settleUntil { texts(root).contains("Nothing found") }
        search(field, "")
        settleUntil { texts(root).contains("River Song") && !texts(root).contains("Nothing found") }
    }

    /** A category chosen in the filters tab, then a filter (audio): the videos narrow. */
    @Test
    fun theFiltersTabNarrowsACategorysVideos() {
        val activity = launchMain(null)
        clickTab(activity.findViewById(R.id.tabs_right))
        settleUntil { activity.findViewById<View>(R.id.filter)?.isShown == true }
        clickTab(activity.findViewById(R.id.filter))
        val container = activity.findViewById<View>(R.id.container)
        clickText(container, "Films")
        settleUntil { videoIds(container) == listOf(101L, 102L, 104L, 103L) }
        clickText(container, activity.getString(R.string.vod_filters_audio))
        clickText(container, "English")
        settleUntil { videoIds(container) == listOf(101L, 102L, 104L) }
    }

    /** Olena's history, favourite videos, favourite channels (the archive tab) and purchases, each in its tab. */
    @Test
    fun myVideoListsHistoryFavouritesFavouriteChannelsAndPurchases() {
        val activity = launchMain(signIn("olena@example.com", "secret1"))
        clickTab(activity.findViewById(R.id.tabs_bottom))
        settleUntil { activity.findViewById<View>(R.id.frame_container) != null }
        val frame = activity.findViewById<View>(R.id.frame_container)
        settleUntil { videoIds(frame) == listOf(102L, 101L) }
        clickTab(activity, activity.getString(R.string.tab_fav_videos))
        settleUntil { videoIds(frame) == listOf(101L) }
        clickTab(activity, activity.getString(R.string.archive))
        settleUntil { views<ChannelCardView>(frame).mapNotNull { it.channel?.id } == listOf(2) }
        clickTab(activity, activity.getString(R.string.purchase_stack))
        settleUntil { videoIds(frame) == listOf(104L) }
    }

    /** My video's plans tab lists the plans; a plan opens the plans screen on it. */
    @Test
    fun myVideosPlansTabOpensAPlan() {
        val activity = launchMain(signIn("olena@example.com", "secret1"))
        clickTab(activity.findViewById(R.id.tabs_bottom))
        clickTab(activity, activity.getString(R.string.select_plan))
        val frame = activity.findViewById<View>(R.id.frame_container)
        settleUntil { views<PlanCardView>(frame).size == 3 }
        views<PlanCardView>(frame)[1].performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SubscriptionsActivity::class.java.name, opened.component!!.className)
        assertEquals(2, opened.getIntExtra("plan_id", 0))
    }
}

package ua.lormelor.androidtv.modules

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.ui.cards.ChannelCardView
import com.google.gson.JsonParser
import dialogs.ConfirmDialog
import dialogs.PinDialog
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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
import ua.lormelor.androidtv.modules.vod.signIn
import ua.lormelor.androidtv.modules.vod.standIn
import ua.lormelor.androidtv.playback.TvPlaybackActivity
import ua.lormelor.androidtv.press
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.texts
import ua.lormelor.androidtv.widget.MySwitch
import ua.lormelor.common.viewmodels.TvViewModel

/**
 * The TV module (the Programs tab: banners, category strip, channel rows), the channel grid, the adult gate from a
 * card, favourite channels and hiding adult channels, against the backend stand-in's seed.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class TvModuleTest : StandInTest() {
    @After
    fun close() {
        // commit() writes synchronously, so the adult PIN stored by the adult-gate test is gone
        // before the next test starts; closeOpened runs after that.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit()
        closeOpened()
    }

    /**
     * The fragment currently in the browse fragment's content slot, or null when the slot is
     * empty; the !! fails the test if there is no browse fragment.
     */
    private fun content(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.browse_fragment)!!.childFragmentManager.findFragmentById(R.id.content_fragment)

    /**
     * The tab bar is the view of the first MainFragment among the browse fragment's children;
     * first() throws when there is none.
     */
    private fun tabs(activity: MainActivity): View =
        activity.supportFragmentManager.findFragmentById(R.id.browse_fragment)!!.childFragmentManager.fragments
            .filterIsInstance<MainFragment>().first().requireView()

    private fun tab(activity: MainActivity, id: Int) {
        // Any dialog still open from an earlier step is dismissed before the tab is clicked.
        ShadowDialog.getLatestDialog()?.dismiss()
        // The tab is found by its item id, not by its position: -3 is the Programs tab and 0 is
        // the profile dock's tab.
        tabs(activity).all(CardTabs::class.java) { it.tabItem?.id == id }.first().performClick()
    }

    /** The Programs tab (module 90001) once its channel rows show. */
    private fun openPrograms(activity: MainActivity): ModuleTvFragment {
        tab(activity, -3)
        // The safe cast yields null while another fragment fills the slot, so the wait needs two
        // things: the TV module showing category 90001, and at least one channel card shown in it.
        settleUntil { (content(activity) as? ModuleTvFragment)?.categoryId == 90001L && content(activity)!!.view?.all(ChannelCardView::class.java)?.isNotEmpty() == true }
        return content(activity) as ModuleTvFragment
    }

    /** The category's row chosen as the channel drawer chooses it. */
    private fun showRow(activity: MainActivity, module: ModuleTvFragment, categoryId: Long, channelId: Int): ChannelCardView {
        // The category comes from the activity's view model; the !! fails the test if the seed has
        // no category with that id.
        module.selectCategory(ViewModelProvider(activity)[TvViewModel::class.java].getCategoryById(categoryId)!!)
        // The wait needs the card inside the chosen category's row, so the same channel shown in
        // another row does not end it.
        settleUntil { card(module.requireView(), channelId, categoryId) != null }
        return card(module.requireView(), channelId, categoryId)!!
    }

    /**
     * Only shown cards match; with row null any row will do. firstOrNull gives null when nothing
     * matches, which lets a test wait for a card to disappear.
     */
    private fun card(root: View, channelId: Int, row: Long? = null): ChannelCardView? =
        root.all(ChannelCardView::class.java) { it.channel?.id == channelId && it.isShown }.firstOrNull { row == null || rowOf(it) == row }

    /** The header id of the channel row the view stands in. */
    private fun rowOf(card: View): Long? {
        var view: View = card
        // Climbs parent by parent until it reaches the direct child of a VerticalGridView, which
        // is the row's own view.
        while (view.parent !is VerticalGridView) view = view.parent as View
        val holder = (view.parent as VerticalGridView).getChildViewHolder(view) as ItemBridgeAdapter.ViewHolder
        // The row's header id is the category id, for example 90003 for All channels or 25 for
        // Movies.
        return (holder.item as ListRow).headerItem?.id
    }

    private fun okOn(activity: MainActivity, view: View) {
        // The card needs focus first, because the key goes through the decor view to whatever
        // holds focus, as the remote's OK would.
        view.requestFocus()
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_CENTER)
    }

    /**
     * peek leaves the intent in the queue, so a test can wait on it and then consume it with
     * nextStartedActivity; null when nothing was started or something other than the player was.
     */
    private fun startedChannel(activity: MainActivity): Intent? =
        shadowOf(activity).peekNextStartedActivity()?.takeIf { it.component?.className == TvPlaybackActivity::class.java.name }

    /** The hide-adult switch of the profile dock's PIN panel. */
    private fun hideAdultSwitch(activity: MainActivity): MySwitch {
        tab(activity, 0)
        // The PIN label shows only once the profile dock has loaded.
        settleUntil { activity.window.decorView.all(TextView::class.java) { it.isShown && it.text.toString() == "PIN" }.isNotEmpty() }
        (activity.window.decorView.all(TextView::class.java) { it.text.toString() == "PIN" }.first().parent as View).requestFocus()
        // Focusing the PIN label's row is what brings the panel and its toggle into view.
        settleUntil { activity.window.decorView.all(MySwitch::class.java) { it.isShown && it.id == R.id.toggle }.isNotEmpty() }
        return activity.window.decorView.all(MySwitch::class.java) { it.isShown && it.id == R.id.toggle }.first()
    }

    @Test
    fun theProgramsTabShowsBannersTheCategoryStripAndChannelRowsWhoseCardPlays() {
        val activity = launchMain(null)
        val module = openPrograms(activity)
        val view = module.requireView()
        val strip = view.findViewById<HorizontalGridView>(R.id.grid_cats)
        settleUntil { texts(strip).containsAll(listOf("Free", "All channels", "Movies", "News", "Night")) }
        // The first banner plays its channel (play/<slug>).
        module.resetBanners()
        // resetBanners puts the first banner in front, so its info text and its click refer to
        // channel 1.
        assertTrue(texts(view.findViewById(R.id.content_info)).contains("Evening News tonight"))
        view.findViewById<View>(R.id.banner).performClick()
        settleUntil { startedChannel(activity) != null }
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("channel_id", 0))

        // OK on a card of All channels plays it in that category, which the player finds.
        okOn(activity, card(view, 5, 90003L)!!)
        settleUntil { startedChannel(activity) != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(5, intent.getIntExtra("channel_id", 0))
        assertEquals(90003L, intent.getLongExtra("cat_id", 0))
        val tv = ViewModelProvider(activity)[TvViewModel::class.java]
        // The player can find channel 5 in category 90003 because that category's channels are
        // exactly the visible channels.
        assertEquals(tv.getVisibleChannels(), tv.getCategoryById(90003L)!!.channels)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After a second of layout the strip has a height of its own, and that height is less than
        // the channel rows' height.
        assertTrue(strip.height in 1 until view.findViewById<View>(R.id.grid_channels).height)

        // A category of the strip opens the channel grid.
        strip.all(TextView::class.java) { it.text == "Movies" }.first().performClick()
        // Movies is category 25; clicking it opens the channel grid's activity with that id.
        assertEquals(25L, shadowOf(activity).nextStartedActivity.getLongExtra("cat_id", 0))
        // UP from the banner reaches the tab bar.
        view.findViewById<View>(R.id.banner).requestFocus()
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(tabs(activity).hasFocus())
    }

    /** A number that matches no channel is dropped 2 s after its last digit, so the number typed next plays its channel. */
    @Test
    fun aNumberOfNoChannelIsDroppedAndTheNextNumberPlaysItsChannel() {
        val activity = launchMain(null)
        openPrograms(activity)
        tabs(activity).all(CardTabs::class.java) { it.tabItem?.id == -3 }.first().requestFocus()
        press(activity.window.decorView, KeyEvent.KEYCODE_9)
        press(activity.window.decorView, KeyEvent.KEYCODE_9)
        // Typed digits build 99, which matches no channel. Three seconds passes the 2 s drop, so
        // nothing has started; had 99 been kept, the next 1 would make 991 rather than channel 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(startedChannel(activity))
        press(activity.window.decorView, KeyEvent.KEYCODE_1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(1, startedChannel(activity)?.getIntExtra("channel_id", 0))
    }

    @Test
    fun theChannelGridShowsTheCategoryWithTheFocusedChannelsNowAndNext() {
        // The main activity's view model provides channel 3's live and next programs, which the
        // grid's info panel must show.
        val tv = ViewModelProvider(launchMain(null))[TvViewModel::class.java]
        val channel = tv.getChannelById(3)!!
        val live = tv.getLiveProgram(channel)!!
        val next = tv.getNextProgram(live, channel)!!
        val intent = Intent(RuntimeEnvironment.getApplication(), ChannelCatActivity::class.java).putExtra("cat_id", 25L)
        val activity = launch(ChannelCatActivity::class.java, intent)
        val grid = activity.findViewById<VerticalGridView>(R.id.grid)
        // Category 25 holds channels 3 and 4 in that order; the wait also needs a card to hold
        // focus, since the info panel follows the focused channel.
        settleUntil { grid.all(ChannelCardView::class.java).map { it.channel?.id } == listOf(3, 4) && grid.findFocus() is ChannelCardView }
        val info = activity.findViewById<View>(R.id.channel_info)
        assertTrue(texts(info).containsAll(listOf("Cinema One: ${live.title}", next.title)) && live.title != next.title)
        // The info panel lies wholly above the grid.
        assertTrue(info.bottom <= grid.top)
    }

    @Test
    fun anAdultChannelAsksTheEighteenQuestionOrThePin() {
        val activity = launchMain(null)
        val module = openPrograms(activity)
        okOn(activity, showRow(activity, module, 25L, 4))
        val question = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertTrue(texts(question.window!!.decorView).containsAll(listOf("Adult content. Are you 18 or older?", "I am 18 or older", "No")))
        // A width above zero shows that the confirm button was laid out, not only created.
        assertTrue(question.findViewById<View>(R.id.confirm_button).width > 0)
        question.findViewById<View>(R.id.confirm_button).performClick()
        settleUntil { startedChannel(activity)?.getIntExtra("channel_id", 0) == 4 }
        // Consumes the first playback intent, so the wait at the end sees a new start of channel
        // 4.
        shadowOf(activity).nextStartedActivity

        // With a PIN stored, the same card asks for the PIN instead of the 18 question.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("ua.lormelor.androidtv.settings.adult_pin", "1234").commit()
        okOn(activity, card(module.requireView(), 4, 25L)!!)
        val pin = ShadowDialog.getLatestDialog() as PinDialog
        // Only the text is entered and no button is clicked, so the correct PIN alone lets channel
        // 4 play.
        pin.window!!.decorView.all(EditText::class.java).first().setText("1234")
        settleUntil { startedChannel(activity)?.getIntExtra("channel_id", 0) == 4 }
    }

    @Test
    fun aFavouriteChannelShowsUnderMyChannels() {
        val token = signIn("olena@example.com", "secret1")
        val activity = launchMain(token)
        val module = openPrograms(activity)
        val tv = ViewModelProvider(activity)[TvViewModel::class.java]
        val favourite = {
            JsonParser.parseString(standIn("GET", "api/channels", token)).asJsonObject["data"].asJsonArray
                .first { it.asJsonObject["id"].asInt == 3 }.asJsonObject["is_favorite"].asBoolean
        }
        tv.addChannelToFavorites(tv.getChannelById(3)!!)
        // Row 90002 is My channels; the card appears there once channel 3 becomes a favourite.
        settleUntil { card(module.requireView(), 3, 90002L) != null }
        assertTrue(favourite())
        tv.removeChannelFromFavorites(tv.getChannelById(3)!!)
        settleUntil { card(module.requireView(), 3, 90002L) == null }
        assertTrue(!favourite())
    }

    /** Hidden, the adult channels leave the lists (an emptied row takes no place); shown again, they come back. */
    @Test
    fun hidingAdultChannelsHidesThemAndShowingBringsThemBack() {
        val activity = launchMain(null)
        val tv = ViewModelProvider(activity)[TvViewModel::class.java]
        hideAdultSwitch(activity).isChecked = true
        // Asserted without waiting: the view model already drops adult channel 4, leaving category
        // 25 with channel 3 only.
        assertTrue(tv.getChannels().none { it.id == 4 } && tv.getCategoryById(25L)!!.channels.map { it.id } == listOf(3))
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == "lormelor.Broadcast.HideAdultChanged" })
        val module = openPrograms(activity)
        // Channel 3 is chosen because 4 is hidden; category 25 remains a row of its own.
        showRow(activity, module, 25L, 3)
        val rows = module.requireView().findViewById<VerticalGridView>(R.id.grid_channels)
        // The selected row is category 25's, so choosing the category lands on its narrowed row.
        assertEquals(25L, ((rows.findViewHolderForAdapterPosition(rows.selectedPosition) as ItemBridgeAdapter.ViewHolder).item as ListRow).headerItem.id)

        hideAdultSwitch(activity).isChecked = false
        // Unhiding restores channel 4, and category 25 again holds channels 3 and 4.
        assertTrue(tv.getChannels().any { it.id == 4 } && tv.getCategoryById(25L)!!.channels.map { it.id } == listOf(3, 4))
    }
}

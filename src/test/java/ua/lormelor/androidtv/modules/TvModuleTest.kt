package ua.lormelor.androidtv.modules

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.JsonParser
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.ui.cards.ChannelCardView
import dialogs.ConfirmDialog
import dialogs.PinDialog
import org.junit.After
import org.junit.Assert.assertEquals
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
import ua.lormelor.androidtv.modules.profile.PinSettingsFragment
import ua.lormelor.androidtv.modules.vod.closeOpened
import ua.lormelor.androidtv.modules.vod.launch
import ua.lormelor.androidtv.modules.vod.launchMain
import ua.lormelor.androidtv.modules.vod.signIn
import ua.lormelor.androidtv.modules.vod.standIn
import ua.lormelor.androidtv.playback.TvPlaybackActivity
import ua.lormelor.androidtv.press
import ua.lormelor.androidtv.settleUntil
import ua.lormelor.androidtv.texts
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
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit()
        closeOpened()
    }

    private fun content(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.browse_fragment)!!.childFragmentManager.findFragmentById(R.id.content_fragment)

    private fun tabs(activity: MainActivity): View =
        activity.supportFragmentManager.findFragmentById(R.id.browse_fragment)!!.childFragmentManager.fragments
            .filterIsInstance<MainFragment>().first().requireView()

    /** The Programs tab (module 90001) once its channel rows show the channel. */
    private fun openPrograms(activity: MainActivity, channelId: Int = 1): View {
        ShadowDialog.getLatestDialog()?.dismiss()
        val before = content(activity)
        tabs(activity).all(CardTabs::class.java) { it.tabItem?.id == -3 }.first().performClick()
        settleUntil { content(activity) !== before && card(content(activity)?.view, channelId) != null }
        return content(activity)!!.requireView()
    }

    private fun card(root: View?, channelId: Int, row: Long? = null): ChannelCardView? =
        root?.all(ChannelCardView::class.java) { it.channel?.id == channelId && it.isShown }
            ?.firstOrNull { row == null || rowOf(it) == row }

    /** The header id of the channel row the card stands in. */
    private fun rowOf(card: View): Long? {
        var view: View = card
        while (view.parent !is VerticalGridView) view = view.parent as View
        val grid = view.parent as VerticalGridView
        val row = (grid.getChildViewHolder(view) as androidx.leanback.widget.ItemBridgeAdapter.ViewHolder).item
        return (row as androidx.leanback.widget.ListRow).headerItem?.id
    }

    private fun okOn(activity: MainActivity, view: View) {
        view.requestFocus()
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_CENTER)
    }

    private fun startedChannel(activity: MainActivity): Intent? =
        shadowOf(activity).peekNextStartedActivity()?.takeIf { it.component?.className == TvPlaybackActivity::class.java.name }

    @Test
    fun theProgramsTabShowsBannersTheCategoryStripAndChannelRowsWhoseCardPlays() {
        val activity = launchMain(null)
        val module = openPrograms(activity)
        val strip = module.findViewById<HorizontalGridView>(R.id.grid_cats)
        settleUntil { texts(strip).containsAll(listOf("Free", "All channels", "Movies", "News")) }
        assertTrue(texts(module.findViewById(R.id.content_info)).contains("Evening News tonight"))
        val rows = module.findViewById<VerticalGridView>(R.id.grid_channels)
        assertTrue(rows.height > 0 && strip.height < rows.height)
        // UP from the banner reaches the tab bar.
        module.findViewById<View>(R.id.banner).requestFocus()
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(tabs(activity).hasFocus())

        // OK on a card of All channels plays it in that category, which the player finds.
        okOn(activity, card(module, 2, 90003L)!!)
        settleUntil { startedChannel(activity) != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(2, intent.getIntExtra("channel_id", 0))
        assertEquals(90003L, intent.getLongExtra("cat_id", 0))
        val tv = ViewModelProvider(activity)[TvViewModel::class.java]
        assertEquals(tv.getVisibleChannels(), tv.getCategoryById(90003L)!!.channels)

        // A category of the strip opens the channel grid.
        strip.all(TextView::class.java) { it.text == "Movies" }.first().performClick()
        assertEquals(25L, shadowOf(activity).nextStartedActivity.getLongExtra("cat_id", 0))
    }

    @Test
    fun theChannelGridShowsTheCategoryWithTheFocusedChannelsNowAndNext() {
        val main = launchMain(null)
        val tv = ViewModelProvider(main)[TvViewModel::class.java]
        settleUntil { tv.getLiveProgram(tv.getChannelById(3)) != null }
        val intent = Intent(RuntimeEnvironment.getApplication(), ChannelCatActivity::class.java).putExtra("cat_id", 25L)
        val activity = launch(ChannelCatActivity::class.java, intent)
        val grid = activity.findViewById<VerticalGridView>(R.id.grid)
        settleUntil { grid.all(ChannelCardView::class.java).map { it.channel?.id } == listOf(3, 4) && grid.hasFocus() }
        val info = activity.findViewById<View>(R.id.channel_info)
        settleUntil { texts(info).containsAll(listOf("Cinema One: Classic Film", "Short Films")) }
        assertTrue(info.bottom <= grid.top)
    }

    @Test
    fun anAdultChannelAsksTheEighteenQuestionOrThePin() {
        val activity = launchMain(null)
        val module = openPrograms(activity, 4)
        okOn(activity, card(module, 4)!!)
        val question = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertTrue(texts(question.window!!.decorView).containsAll(listOf("Adult content. Are you 18 or older?", "I am 18 or older", "No")))
        assertTrue(question.findViewById<View>(R.id.confirm_button).width > 0)
        question.findViewById<View>(R.id.confirm_button).performClick()
        settleUntil { startedChannel(activity)?.getIntExtra("channel_id", 0) == 4 }
        shadowOf(activity).nextStartedActivity

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("ua.lormelor.androidtv.settings.adult_pin", "1234").commit()
        okOn(activity, card(module, 4)!!)
        val pin = ShadowDialog.getLatestDialog() as PinDialog
        pin.window!!.decorView.all(EditText::class.java).first().setText("1234")
        settleUntil { startedChannel(activity)?.getIntExtra("channel_id", 0) == 4 }
    }

    @Test
    fun aFavouriteChannelShowsUnderMyChannels() {
        val token = signIn("olena@example.com", "secret1")
        val activity = launchMain(token)
        val module = openPrograms(activity)
        val tv = ViewModelProvider(activity)[TvViewModel::class.java]
        tv.addChannelToFavorites(tv.getChannelById(3)!!)
        settleUntil { card(module, 3, 90002L) != null }
        val favourite = {
            JsonParser.parseString(standIn("GET", "api/channels", token)).asJsonObject["data"].asJsonArray
                .first { it.asJsonObject["id"].asInt == 3 }.asJsonObject["is_favorite"].asBoolean
        }
        assertTrue(favourite())
        tv.removeChannelFromFavorites(tv.getChannelById(3)!!)
        settleUntil { card(module, 3, 90002L) == null }
        assertTrue(!favourite())
    }

    @Test
    fun hidingAdultChannelsHidesThemAndShowingBringsThemBack() {
        val activity = launchMain(null)
        tabs(activity).all(CardTabs::class.java) { it.tabItem?.id == 0 }.first().performClick()
        settleUntil { activity.window.decorView.all(TextView::class.java) { it.isShown && it.text.toString() == "PIN" }.isNotEmpty() }
        (activity.window.decorView.all(TextView::class.java) { it.text.toString() == "PIN" }.first().parent as View).requestFocus()
        var settings: PinSettingsFragment? = null
        settleUntil {
            settings = activity.supportFragmentManager.findFragmentById(R.id.browse_fragment)!!.childFragmentManager.fragments
                .flatMap { it.childFragmentManager.fragments }.filterIsInstance<PinSettingsFragment>().firstOrNull { it.view != null }
            settings != null
        }
        val toggle = settings!!.requireView().findViewById<android.widget.CompoundButton>(R.id.toggle)
        val tv = ViewModelProvider(activity)[TvViewModel::class.java]
        toggle.isChecked = true
        assertTrue(tv.getChannels().none { it.id == 4 } && tv.getCategoryById(25L)!!.channels.map { it.id } == listOf(3))
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == "lormelor.Broadcast.HideAdultChanged" })
        toggle.isChecked = false
        assertTrue(tv.getChannels().any { it.id == 4 } && tv.getCategoryById(25L)!!.channels.map { it.id } == listOf(3, 4))
    }
}

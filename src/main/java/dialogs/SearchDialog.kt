/*
 * Shows a search dialog that filters the view model's channels by the typed query and lists the
 * matches in leanback rows, reporting the picked item to a SearchResultListener. An editor action
 * on the input starts runSearch, which filters on an IO coroutine and then builds rows on the main
 * thread through renderResults. The grid's shared click listener routes the picked item to
 * onItemClicked, which calls the listener and dismisses the dialog. searchJob is the only mutable
 * state: each new search cancels the previous job, and detaching from the window cancels it as
 * well.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import connection.ThemeConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import presenters.ChannelPresenter
import presenters.PeoplePresenter
import presenters.SearchRowPresenter
import presenters.VideoPresenter
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.vod.People
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.viewmodels.TvViewModel
import ui.binding.SearchLayoutBinding
import logging.Logger

class SearchDialog(
    context: Context,
    private val viewModel: TvViewModel,
    private val listener: SearchResultListener
) : Dialog(context, R.style.DialogTheme) {

    private val binding = SearchLayoutBinding.inflate(LayoutInflater.from(context))

    /**
     * Holds the latest search coroutine so the next search or a detach can cancel it; null until
     * the first search.
     */
    private var searchJob: Job? = null

    /**
     * Built once and passed to every SearchRowPresenter that renderResults creates, so clicks in
     * every row reach onItemClicked.
     */
    private val itemClickListener = OnItemViewClickedListener(this::onItemClicked)

    init {
        setContentView(binding.root)
        setupEditorAction()
        configureGrid()
    }

    private fun renderResults(
        channels: List<Channel>,
        videos: List<Video>,
        people: List<People>
    ) {
        // Rebuilds the whole adapter tree on each call and replaces the grid's adapter, so earlier
        // results are dropped, not merged. A row is added only for a non-empty category, in the
        // fixed order channels, videos, people.
        val presenterSelector = ClassPresenterSelector()
        presenterSelector.addClassPresenter(ListRow::class.java,
            SearchRowPresenter(context, itemClickListener))

        val rowsAdapter = ArrayObjectAdapter(presenterSelector)

        if (channels.isNotEmpty()) {
            val channelsAdapter = ArrayObjectAdapter(ChannelPresenter())
            for (channel in channels)
                channelsAdapter.add(channel)
            rowsAdapter.add(ListRow(HeaderItem(context.getString(R.string.search_tv)), channelsAdapter))
        }

        if (videos.isNotEmpty()) {
            val videosAdapter = ArrayObjectAdapter(VideoPresenter(true))
            for (video in videos)
                videosAdapter.add(video)
            rowsAdapter.add(ListRow(HeaderItem(context.getString(R.string.search_videos)), videosAdapter))
        }

        if (people.isNotEmpty()) {
            val peopleAdapter = ArrayObjectAdapter(PeoplePresenter())
            for (person in people)
                // People without a small photo are skipped, but the people row is still added
                // whenever the input list was non-empty.
                if (!person.photo.small.isNullOrEmpty())
                    peopleAdapter.add(person)
            rowsAdapter.add(ListRow(HeaderItem(context.getString(R.string.search_people)), peopleAdapter))
        }

        val itemBridgeAdapter = ItemBridgeAdapter()
        itemBridgeAdapter.setAdapter(rowsAdapter)
        binding.grid.adapter = itemBridgeAdapter
    }

    private fun filterChannels(name: String): List<Channel> {
        val channels = mutableListOf<Channel>()
        for (channel in viewModel.getAllChannels()) {
            // Matches a case-insensitive substring of either name or searchHelp; an empty query
            // matches every channel, since every string contains the empty string.
            if (channel.name.uppercase().contains(name.uppercase()) ||
                channel.searchHelp.uppercase().contains(name.uppercase()))
                channels.add(channel)
        }
        // Sorts by channel number through ChannelNumberComparator; runSearch then keeps only the
        // first 30.
        return channels.sortedWith(ChannelNumberComparator())
    }

    private fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any,
        row: RowPresenter.ViewHolder?,
        header: Row
    ) {
        // Dispatches on the runtime type of the clicked item; the dialog is dismissed after any
        // click, even one whose item is none of the three types.
        if (item is Video)
            listener.onVideoSelected(item)
        else if (item is Channel)
            listener.onChannelSelected(item)
        else if (item is People)
            listener.onPersonSelected(item)
        dismiss()
    }

    private fun runSearch() {
        val query = binding.input.text.toString()

        // Cancels any search still in progress before a new one starts.
        searchJob?.cancel()

        searchJob = CoroutineScope(Dispatchers.IO).launch {
            // Filtering runs off the main thread. Videos and people are passed as empty lists, so
            // only a channel row can appear.
            val channels = filterChannels(query).take(30)
            withContext(Dispatchers.Main) {
                renderResults(channels, listOf(), listOf())
            }
        }

        // Hides the keyboard using the window token of whichever view holds focus inside the
        // dialog.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.root.findFocus().windowToken, 0)
    }

    private fun configureGrid() {
        // In leanback, 0 is the no-edge window alignment, and -1 in the percent fields disables
        // percentage offsets. Items therefore align by the absolute offsets, which are both 0.
        binding.grid.windowAlignment = 0
        binding.grid.windowAlignmentOffsetPercent = -1.0f
        binding.grid.windowAlignmentOffset = 0
        binding.grid.itemAlignmentOffsetPercent = -1.0f
        binding.grid.itemAlignmentOffset = 0
    }

    private fun setupEditorAction() {
        binding.input.setOnEditorActionListener(this::onEditorAction)
    }

    /**
     * Runs a search for every editor action ID, which is only logged, and returns true to consume
     * the event.
     */
    private fun onEditorAction(textView: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
        Logger.log("actionID $i")
        runSearch()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(textView.windowToken, 0)
        return true
    }

    override fun onDetachedFromWindow() {
        // Cancels the running search so it does not render into a dialog that is no longer
        // attached.
        searchJob?.cancel()
        super.onDetachedFromWindow()
    }

    override fun show() {
        super.show()
        Logger.log("show()")
        // Focus moves to the input on every show, and the card colour is read from ThemeConfig
        // again each time.
        binding.input.requestFocus()
        binding.card.setCardBackgroundColor(ThemeConfig.primaryColor)
    }

    private class ChannelNumberComparator : Comparator<Channel> {
        override fun compare(o1: Channel, o2: Channel): Int {
            // Channels numbered 0 or below sort as 1000, after the numbered ones: numbers 5, 0 and
            // 12 order as 5, 12, then 0. Ties keep the filtered order because sortedWith is
            // stable.
            val number1 = if (o1.number > 0) o1.number else 1000
            val number2 = if (o2.number > 0) o2.number else 1000
            return compareValues(number1, number2)
        }
    }

    interface SearchResultListener {
        fun onVideoSelected(video: Video)

        fun onChannelSelected(channel: Channel)

        fun onPersonSelected(people: People)
    }
}

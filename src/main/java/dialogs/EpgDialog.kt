/*
 * Shows a program guide as a dialog with three columns: categories, the channels of the chosen
 * category, and the dated program list of the chosen channel. newInstance must fill the current
 * and selected state before the view is created, because setupChannelsGrid dismisses the dialog
 * when either category is null. Focusing a category or a channel starts a 500 ms debounce. When it
 * ends, the channel grid is rebuilt, or vm.loadFullPrograms is called with this dialog as the
 * ChannelLoadListener, and onLoaded or onError then fills or replaces the program column. Left and
 * right keys move between the columns through onFocusSearch, which tracks the active column in
 * focusArea. Clicks on a channel or program are passed to EpgListener and close the dialog.
 */
package dialogs

import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.repo.ChannelLoadListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import connection.ThemeConfig
import logging.Logger.log as staticLog
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.androidtv.widget.SeekBar
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.ChannelCategory
import ua.lormelor.common.models.Program
import ua.lormelor.common.viewmodels.TvViewModel
import ui.DrawableFactory
import ui.binding.EpgBinding
import ui.fadeIn
import ui.fadeOut
import ui.hide
import ui.isVisible
import ui.makeInvisible
import ui.makeVisible
import java.util.Calendar
import java.util.Date

/**
 * The class implements ChannelLoadListener so that vm.loadFullPrograms can report results back
 * through onLoaded and onError.
 */
class EpgDialog : DialogFragment(), ChannelLoadListener {

    /**
     * Receives the final choice. A channel click calls it before dismiss(), while a program click
     * calls it after dismiss().
     */
    interface EpgListener {
        fun onProgramClicked(category: ChannelCategory, channel: Channel, programDto: Program)
        fun onChennelClicked(category: ChannelCategory, channel: Channel)
    }

    /**
     * Backing field for the binding. It is set in onCreateView and cleared in onDestroyView, and
     * onLoaded checks it for null before touching any view.
     */
    private var _binding: EpgBinding? = null

    private var epgListener: EpgListener? = null

    /**
     * Throws if it is read before onCreateView or after onDestroyView, so delayed callbacks must
     * be cancelled before the view is destroyed.
     */
    private val binding: EpgBinding
        get() = _binding!!


    private var screenWidth: Int = 0

    /**
     * The current values describe what was playing when the dialog opened. currentCategory picks
     * the initial category row, and currentChannel decides which program is highlighted in bold.
     */
    private var currentCategory: ChannelCategory? = null
    private var currentChannel: Channel? = null
    /**
     * The highlighted program is this one only while its channelId equals currentChannel's id. It
     * is also the first scroll target in the program column.
     */
    private var selectedProgram: Program? = null

    /**
     * The selected values follow the user's browsing and start equal to the current ones. Grid
     * rebuilds, program loads and click callbacks use them.
     */
    private var selectedCategory: ChannelCategory? = null
    private var selectedChannel: Channel? = null

    /**
     * The last view that onRequestChildFocus saw. Its tag together with the tag of the newly
     * focused view decides which backgrounds get reset or drawn.
     */
    private var focusedView: View? = null

    private var showAnimation: AlphaAnimation? = null
    private var hideAnimation: AlphaAnimation? = null

    private val vm: TvViewModel by activityViewModels()

    // Handlers for debounce
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The category debounce has its own handler, so clearing it does not cancel the channel
     * debounce posted on mainHandler, and the reverse also holds.
     */
    private val categoryHandler = Handler(Looper.getMainLooper())
    /**
     * categoriesFocusable is false while a category switch is pending, and programsFocusable is
     * false between a channel change and the next setupProgramsGrid. Either flag blocks the
     * matching right move in onFocusSearch.
     */
    private var categoriesFocusable = true
    private var programsFocusable = true

    private val favoriteIds = listOf(0L, 90002L, 90001L)

    /**
     * Starts at CHANNEL because onViewCreated puts the first focus on the channel grid.
     */
    private var focusArea = FocusArea.CHANNEL

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = EpgBinding.inflate(inflater)
        return this.binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Measure screen width
        screenWidth = requireContext().resources.displayMetrics.widthPixels

        showAnimation = AlphaAnimation(0f, 1f).apply { duration = 250 }
        hideAnimation = AlphaAnimation(1f, 0f).apply { duration = 250 }

        // Close on overlay click
        this.binding.browseLayout.setOnClickListener { onBackClicked(it) }

        // Focus listeners go first. The channel grid needs selectedCategory and currentCategory,
        // or it dismisses the dialog. The first load uses selectedChannel as given to newInstance.
        setupFocusListeners()
        setupCategoriesGrid()
        setupChannelsGrid()
        loadProgramsForSelectedChannel()

        // Request focus in channels
        mainHandler.postDelayed({
            focusSelectedChannel()
        }, 300)
    }

    override fun onDestroyView() {
        // Removing pending debounce callbacks stops a delayed rebuild or program load from reading
        // binding after it becomes null below.
        mainHandler.removeCallbacksAndMessages(null)
        categoryHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        _binding = null
    }

    override fun getTheme(): Int {
        return R.style.WideComponentCard
    }

    /**
     * Equality of this data class is what indexOf relies on in setupProgramsGrid. type also serves
     * as the RecyclerView view type.
     */
    data class EpgProgramItem(
        val type: Int, // 0 - divider, 1 - program
        val program: Program?,
        val divider: String?,
    )

    /**
     * Channel rows carry the category name as well, so the lookup in setupChannelsGrid must build
     * an item with the same type, catName and channel to find a match.
     */
    data class EpgChannelItem(
        val type: Int, // 0 - cat name, 1 - channel
        val catName: String?,
        val channel: Channel?,
    )

    /**
     * The selected row is drawn here directly because focusedView is still null on first focus, so
     * no transition in onRequestChildFocus would match and decorate it.
     */
    private fun focusSelectedChannel() {
        binding.gridChannels.requestFocus()

        // Decorate item, which is focused
        val fView = binding.gridChannels.findViewHolderForAdapterPosition(binding.gridChannels.selectedPosition)
        fView?.itemView?.background = DrawableFactory.createStrokeDrawableAlt(ThemeConfig.primaryColor, requireContext())
    }

    private fun setupCategoriesGrid() {
        // Setup Categories adapter
        val allCategories = vm.getCategories().toList()

        staticLog("setupCategoriesGrid ${allCategories.size}")

        // The callback fires on both focus and click. Reaching the category that is already
        // selected does nothing.
        binding.gridCategories.setAdapter(CategoriesAdapter(allCategories, vm, ThemeConfig.primaryColor, { cat ->
            // On Category Selected
            if (cat != selectedCategory) {
                staticLog("select cat ${cat.name}")
                categoriesFocusable = false // Disable focus
                selectedCategory = cat // Save selected category

                // Prepare list of items and submit to EPG Channels adapter
                categoryHandler.removeCallbacksAndMessages(null)
                categoryHandler.postDelayed({
                    // The grid fades out over 100 ms, is rebuilt, then fades in over 200 ms.
                    // Category focus is allowed to move right again only after the new list is in
                    // place.
                    binding.gridChannels.fadeOut(100) {
                        setupChannelsGrid()
                        binding.gridChannels.fadeIn(200)

                        categoriesFocusable = true // Enable focus

                        // For the category with id 90002, an empty channel list fades in the
                        // emptyFav view. Every other case hides that view.
                        if(cat.id == 90002L && vm.getCategoryChannels(cat).isEmpty()) { binding.emptyFav.fadeIn() } else { binding.emptyFav.hide() }
                    }
                }, 500)
            }
        }))

        // Select current to display
        allCategories.forEachIndexed { index, category ->
            if (category.id == (currentCategory?.id ?: 0L)) {
                binding.gridCategories.setSelectedPosition(index)
            }
        }
    }

    private fun setupChannelsGrid() {
        // This is reached when newInstance was given a null category. The dialog closes instead of
        // showing an empty guide.
        if (selectedCategory == null || currentCategory == null) {
            staticLog("setupChannelsGrid selected ${selectedCategory == null} or current cat ${currentCategory == null} is null ")
            dismiss()
            return
        }

        staticLog("setupChannelsGrid: selected ${selectedChannel?.name}, cur ${currentChannel?.name}")

        // Setup EPG Channels adapter
        val items = mutableListOf<EpgChannelItem>()

        val allChannels = vm.getCategoryChannels(selectedCategory!!)

        // Add category header
        items.add(EpgChannelItem(0, selectedCategory!!.name, null))

        // Add channels
        for (channel in allChannels) {
            items.add(EpgChannelItem(1, selectedCategory!!.name, channel))
        }

        binding.gridChannels.setAdapter(ChannelsAdapter(items, vm, ThemeConfig.primaryColor, channelListener))

        // Select current to display
        val index = items.indexOf(EpgChannelItem(1, selectedCategory!!.name, selectedChannel))
        binding.gridChannels.setSelectedPosition(index)
    }

    private fun setupFocusListeners() {
        // Handle left and right key presses between the columns
        binding.browseLayout.setOnFocusSearchListener { focused, direction ->
            onFocusSearch(focused, direction)
        }
        binding.browseLayout.setOnChildFocusListener(object : BrowseConstraingLayout.ChildFocusListener {
            // Focus that enters the layout from outside always lands on the channel grid.
            override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
                return binding.gridChannels.requestFocus(direction, previouslyFocusedRect)
            }

            // Backgrounds change only for the transitions listed below. For example, going from
            // Program to Channel draws the channel's stroke but leaves the program row as it is.
            // Pairs that are not listed, such as Program to Program, change nothing, yet
            // focusedView is still updated.
            override fun onRequestChildFocus(child: View?, focused: View?) {
                staticLog("onRequestChildFocus oldFocus ${focusedView?.tag}, focused ${focused?.tag}")

                // Decorate item, which is focused
                when {
                    // Category to Category
                    focusedView?.tag == "item_epg_category" && focused?.tag == "item_epg_category" -> {
                        staticLog("1")
                        focusedView?.setBackgroundResource(0)
                        focused?.background = DrawableFactory.createStrokeDrawable(ThemeConfig.primaryColor, requireContext())
                    }
                    // Category to Channel
                    focusedView?.tag == "item_epg_category" && focused?.tag == "epg_channel_card" -> {
                        staticLog("2")
                        focusedView?.setBackgroundResource(R.drawable.bg_stroke_item)
                        focused?.background = DrawableFactory.createStrokeDrawableAlt(ThemeConfig.primaryColor, requireContext())
                    }
                    // Channel to Channel
                    focusedView?.tag == "epg_channel_card" && focused?.tag == "epg_channel_card" -> {
                        focusedView?.setBackgroundResource(R.drawable.bg_stroke_item_gradient2)
                        focused?.background = DrawableFactory.createStrokeDrawableAlt(ThemeConfig.primaryColor, requireContext())
                    }
                    // Channel to Category
                    focusedView?.tag == "epg_channel_card" && focused?.tag == "item_epg_category" -> {
                        focusedView?.setBackgroundResource(R.drawable.bg_stroke_item_gradient2)
                        focused?.background = DrawableFactory.createStrokeDrawable(ThemeConfig.primaryColor, requireContext())
                    }
                    // Channel to Program
                    focusedView?.tag == "epg_channel_card" && focused?.tag == "epg_program_card" -> {
                        focusedView?.setBackgroundResource(R.drawable.bg_stroke_item_gradient3)
                    }
                    // Program to Channel
                    focusedView?.tag == "epg_program_card" && focused?.tag == "epg_channel_card" -> {
                        focused?.background = DrawableFactory.createStrokeDrawableAlt(ThemeConfig.primaryColor, requireContext())
                    }
                }

                focusedView = focused
            }

        })
    }

    /**
     * Returns the view that should receive focus, and updates focusArea as a side effect. For
     * example, pressing right while in CHANNEL moves to programs only if programsFocusable is true
     * and the program grid is visible. Otherwise the else branch returns focused and focus stays
     * where it is. Pressing left in CAT or right in PROGRAM also falls to else.
     */
    private fun onFocusSearch(focused: View, direction: Int): View {
        staticLog("FocusSearch")

        return when {
            // From categories to channels
            direction == View.FOCUS_RIGHT && focusArea == FocusArea.CAT && categoriesFocusable -> {
                focusArea = FocusArea.CHANNEL

                // The program grid is faded back in because it was faded out when focus left the
                // channels for the categories.
                binding.gridPrograms.fadeIn()

                binding.gridChannels
            }
            // From channels to programs
            direction == View.FOCUS_RIGHT && focusArea == FocusArea.CHANNEL &&
                    programsFocusable && binding.gridPrograms.isVisible() -> {
                focusArea = FocusArea.PROGRAM

                binding.gridPrograms
            }
            // From programs to channels
            direction == View.FOCUS_LEFT && focusArea == FocusArea.PROGRAM -> {
                focusArea = FocusArea.CHANNEL

                binding.gridChannels
            }
            // From channels to categories
            direction == View.FOCUS_LEFT && focusArea == FocusArea.CHANNEL -> {
                focusArea = FocusArea.CAT

                // Leaving for the categories clears the whole program column: hint, spinner and
                // grid.
                hideNoProgramHint()
                stopLoading()
                binding.gridPrograms.fadeOut()

                binding.gridCategories
            }
            else -> focused
        }
    }

    /**
     * Builds the program rows with a date divider in front of each run of programs from the same
     * day, then selects and scrolls to a program.
     */
    private fun setupProgramsGrid(programs: List<Program>) {
        staticLog("setupProgramsGrid ${programs.size}")

        val allPrograms = mutableListOf<EpgProgramItem>()

        val headers = listOf(
            getString(R.string.date_diff_2days_before),
            getString(R.string.date_diff_yesterday),
            getString(R.string.date_diff_today),
            getString(R.string.date_diff_tomorrow),
            getString(R.string.date_diff_2days_after),
        )

        // now is taken once, so every program is measured against the same day.
        val now = Date()
        var dividerName = ""

        for (p in programs) {
            // Create Divider
            val cal = p.start.time

            val calStart = p.start

            // A day difference of -1, 0 or 1 gives the yesterday, today or tomorrow label. Any
            // other value gives a formatted date. For example, a program two days ahead has days =
            // 2 and gets its date. A program 12 days ahead has days = 0, because daysBetween caps
            // at 10, and gets the today label.
            val days = daysBetween(now, calStart)

            val newDividerName = when(days) {
                -1 -> headers[1]
                0 -> headers[2]
                1 -> headers[3]
                else -> {
                    DateUtils.formatDateTime(context, cal, DateUtils.FORMAT_SHOW_DATE)
                }
            }

            // Consecutive programs with the same label share one divider. A label that comes back
            // after a different one gets another divider.
            if (newDividerName != dividerName) {
                allPrograms.add(EpgProgramItem(0, null, newDividerName))
                dividerName = newDividerName
            }
            allPrograms.add(EpgProgramItem(1, p, null))
        }

        // The highlight uses currentChannel, not selectedChannel. When the original program
        // belongs to the channel that was playing, it stays highlighted. Otherwise the live
        // program of currentChannel is used.
        val selected = if(selectedProgram?.channelId == currentChannel?.id) {
            selectedProgram
        } else {
            vm.getLiveProgram(currentChannel)
        }

        // Read after onLoaded has called setHasFuture for this channel, so it reflects the list
        // being shown.
        val hasFuture = selectedChannel?.hasFuture ?: false

        // Pull data to adapter
        val adapter = ProgramsAdapter(
            allPrograms,
            selected,
            programListener,
            ThemeConfig.primaryColor,
            hasFuture
        )
        binding.gridPrograms.setAdapter(adapter)

        // Scrolls to the original program if it is in the list. Otherwise it scrolls to the live
        // program of the browsed channel. If neither is present, -1 is passed on.
        var selectedIndex = allPrograms.indexOf(EpgProgramItem(1, selectedProgram, null))
        if(selectedIndex == -1) selectedIndex = allPrograms.indexOf(EpgProgramItem(1, vm.getLiveProgram(selectedChannel), null))
        binding.gridPrograms.setSelectedPositionSmooth(selectedIndex)

        // Re-enables the right move that onChannelSelected blocked.
        programsFocusable = true
    }

    // Callback when Programs loaded
    override fun onLoaded(programs: List<Program>, forChannel: Channel) {
        staticLog(
            "onProgram; selectedChannel ${selectedChannel?.name}, forChannel ${forChannel.name}, programsSize ${
                programs.size
            }"
        )

        // Results for a channel that is no longer selected are dropped. The value -1 stands in
        // when nothing is selected.
        if((selectedChannel?.id ?: -1) != forChannel.id) { return } // Programs are for another channel

        if(_binding == null || lifecycle.currentState == Lifecycle.State.DESTROYED) { return } // View is already gone

        // Must run before setupProgramsGrid, which reads hasFuture from selectedChannel to pick
        // the archive icon.
        if(selectedChannel != null && selectedChannel!!.id == forChannel.id) { selectedChannel!!.setHasFuture(programs) }

        setupProgramsGrid(programs)

        hideNoProgramHint()

        stopLoading()

        // The grid is left hidden while the user is in the category column, because moving there
        // faded it out.
        if(focusArea != FocusArea.CAT) { binding.gridPrograms.fadeIn() }
    }

    // Callback when failed Programs load
    override fun onError(forChannel: Channel) {
        // As in onLoaded, a failure for a channel that is no longer selected is dropped; -2 is used when there is
        // none.
        if(forChannel.id != (selectedChannel?.id ?: -2)) { return }

        staticLog("onProgramFailed")

        // The hint replaces both the spinner and the program grid.
        showNoProgramHint()
    }

    private fun onBackClicked(view: View) {
        dismiss()
    }

    /**
     * Handles focus and clicks on channel rows.
     */
    private val channelListener = object : ChannelsAdapter.ChannelListener {
        override fun onChannelSelected(channel: Channel) {
            staticLog("onChennelSelected ${channel.name}")

            // Focus returning to the channel that is already selected does not reload its
            // programs.
            if (selectedChannel == channel) return

            selectedChannel = channel
            // Blocks the right move into a program list that still belongs to the previous
            // channel.
            programsFocusable = false

            // Debounce
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed({
                loadProgramsForSelectedChannel()
            }, 500)
        }

        override fun onChannelClicked(channel: Channel) {
            staticLog("onChennelClicked ${channel.name}")

            // The listener gets the browsed category, not the one that was playing when the dialog
            // opened.
            epgListener?.onChennelClicked(selectedCategory!!, channel)

            dismiss()
        }
    }

    private val programListener = object : ProgramsAdapter.ProgramListener {
        override fun onProgramSelected(program: Program) {
            staticLog("onProgramSelected ${program.title}")
        }

        override fun onProgramClicked(program: Program) {
            staticLog("onProgramClicked ${program.title}")

            // Whether a program is live is decided at click time, against the current clock.
            if (isOnAir(program)) {
                // Current live program, close dialog and play live channel
                dismiss()
                if(selectedChannel == null || selectedCategory == null) {
                    return
                }

                epgListener?.onChennelClicked(selectedCategory!!, selectedChannel!!)
            } else {
                // A past or future program is passed on together with the browsed category and
                // channel.
                dismiss()
                epgListener?.onProgramClicked(selectedCategory!!, selectedChannel!!, program)
            }
        }
    }

    /**
     * Lists the categories. Focusing a row and clicking it both call the same onCategorySelected
     * callback.
     */
    private class CategoriesAdapter(
        private val categories: List<ChannelCategory>,
        private val viewModel: TvViewModel,
        private val themeColor: Int?,
        private val onCategorySelected: (ChannelCategory) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return categories.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as CategoryViewHolder).bind(categories[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_epg_category, parent, false)
            return CategoryViewHolder(view, viewModel, onCategorySelected, themeColor)
        }

        class CategoryViewHolder(
            itemView: View,
            private val viewModel: TvViewModel,
            private val onCategorySelected: (ChannelCategory) -> Unit,
            private val themeColor: Int?,
        ) : RecyclerView.ViewHolder(itemView) {
            fun bind(item: ChannelCategory) {
                // With a null themeColor, the row keeps the background from its layout.
                if(themeColor != null) itemView.background = DrawableFactory.createStrokeSelectorAlt(themeColor, itemView.context)

                // Click listener
                itemView.setOnClickListener { onItemClick(item, it) }

                // Focus listener
                itemView.setOnFocusChangeListener { v, hasFocus -> onFocusChanged(item, v, hasFocus) }

                // Title
                itemView.findViewById<TextView>(R.id.category_title).text = item.name

                // Channel count
                val channelCount = viewModel.getCategoryChannelCount(item)
                // The count comes from the view model, so it can differ from the list in the
                // channel grid only if the view model's data does.
                itemView.findViewById<TextView>(R.id.channel_count).text = channelCount.toString()
            }

            private fun onFocusChanged(item: ChannelCategory, view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    onCategorySelected(item)
                }
            }

            private fun onItemClick(item: ChannelCategory, view: View) {
                onCategorySelected(item)
            }
        }
    }

    /**
     * Shows divider rows (type 0) and program rows. The highlighted program and the hasFuture flag
     * are shared by every program row.
     */
    class ProgramsAdapter(
        private val items: List<EpgProgramItem>,
        private val selectedProgram: Program?,
        private val listener: ProgramListener,
        private val themeColor: Int?,
        private val hasFuture: Boolean,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Only view type 0 becomes a divider. Any other type is treated as a program row.
            return if(viewType == 0) { // Divider
                DividerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_epg_divider, parent, false))
            } else {
                ProgramViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_epg_program, parent, false), selectedProgram, listener, themeColor, hasFuture)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProgramViewHolder) {
                // The non-null assertions hold for lists built by setupProgramsGrid, where type 1
                // items always carry a program and type 0 items always carry a divider.
                holder.bind(items[position].program!!)
            } else if (holder is DividerViewHolder) {
                holder.bindTitle(items[position].divider!!)
            }
        }

        /**
         * The constructor's program is the highlighted one. The program passed to bind is the one
         * for this row.
         */
        class ProgramViewHolder(itemView: View, private val program: Program?, private val listener: ProgramListener, private val themeColor: Int?, private val hasFuture: Boolean) : RecyclerView.ViewHolder(itemView) {
            fun bind(program: Program) {
                if(themeColor != null) itemView.background = DrawableFactory.createStrokeSelectorAlt(themeColor, itemView.context)

                val archiveIcon = itemView.findViewById<ImageView>(R.id.archive_ind)
                val timeView = itemView.findViewById<TextView>(butterknife.R.id.time)
                val titleView = itemView.findViewById<TextView>(R.id.title)
                val seekBar = itemView.findViewById<SeekBar>(R.id.seek_bar)

                seekBar.setProgressColor(Color.WHITE)

                timeView.text = DateFormat.getTimeFormat(itemView.context).format(program.start)
                titleView.text = program.title

                // The same archive icon is used for past programs and for upcoming programs that
                // have an archive flag.
                val archiveDrawable = if(hasFuture) {
                    R.drawable.ic_archive_future
                } else {
                    R.drawable.ic_archive
                }

                val now = Date()

                // There are three cases: ended, on air, and not yet started. For an on-air program
                // from 20:00 to 21:00 seen at 20:15, max is 3,600,000 ms and progress is 900,000
                // ms. The comparisons are strict, so a program whose start equals now falls to the
                // last branch.
                if(program.stop.before(now)) { // Program is past
                    if(program.isHasArchive) {
                        archiveIcon.visibility = View.VISIBLE
                        archiveIcon.setImageResource(archiveDrawable)
                    } else {
                        archiveIcon.visibility = View.INVISIBLE
                    }
                    seekBar.hide()
                } else if(program.start.before(now) && program.stop.after(now)) { // Program is on air
                    staticLog("now: ${program.title}, now $now, ${program.start} - ${program.stop}")
                    archiveIcon.visibility = View.VISIBLE
                    archiveIcon.setImageResource(R.drawable.ic_live) // Show LIVE
                    seekBar.max = ((program.stop.time - program.start.time).toInt())
                    seekBar.progress = ((now.time - program.start.time).toInt())
                    seekBar.makeVisible()
                } else {
                    if(program.isHasArchive) {
                        archiveIcon.setImageResource(archiveDrawable)
                        archiveIcon.makeVisible()
                    } else {
                        archiveIcon.makeInvisible()
                    }
                    seekBar.hide()
                }

                // Rows are matched to the highlighted program by id, not by object equality.
                if (this.program != null && program.id == this.program.id) {
                    titleView.setTypeface(null, Typeface.BOLD)
                    titleView.setTextColor(ThemeConfig.primaryColor)
                } else {
                    titleView.setTypeface(null, Typeface.NORMAL)
                    titleView.setTextColor(Color.WHITE)
                }

                // Listeners are set again on every bind because recycled views keep the listeners
                // of their previous row.
                itemView.setOnFocusChangeListener { v, hasFocus -> onFocusChanged(program, v, hasFocus) }

                itemView.setOnClickListener { onItemClick(program, it) }
            }

            private fun onFocusChanged(program: Program, view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    listener.onProgramSelected(program)
                }
            }

            private fun onItemClick(program: Program, view: View) {
                listener.onProgramClicked(program)
            }

            companion object
        }

        /**
         * A divider row shows only its date label.
         */
        class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindTitle(key: String) {
                itemView.findViewById<TextView>(R.id.title).text = key
            }
        }

        /**
         * Receives focus and click events from program rows.
         */
        interface ProgramListener {
            fun onProgramSelected(program: Program)
            fun onProgramClicked(program: Program)
        }
    }


    /**
     * Shows one category header followed by the channel rows. The header and the channels use
     * different layouts, chosen by the item type.
     */
    private class ChannelsAdapter(
        private val items: List<EpgChannelItem>,
        private val viewModel: TvViewModel,
        private val themeColor: Int?,
        private val listener: ChannelListener,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Type 0 is the header. Any other type is treated as a channel row.
            return if(viewType == 0) { // Category name
                HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_epg_channel, parent, false))
            } else { // Channel
                ChannelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_epg_channel_sibling, parent, false), viewModel, listener, themeColor)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ChannelViewHolder) {
                // The non-null assertions hold for items built by setupChannelsGrid.
                holder.bind(items[position].channel!!)
            } else if (holder is HeaderViewHolder) {
                holder.bindTitle(items[position].catName!!)
            }
        }

        class ChannelViewHolder(itemView: View, private val viewModel: TvViewModel, private val listener: ChannelListener, private val themeColor: Int?) : RecyclerView.ViewHolder(itemView) {
            fun bind(channel: Channel) {
                // With a null themeColor, the row keeps the background from its layout.
                if(themeColor != null) itemView.background = DrawableFactory.createStrokeSelectorSixth(themeColor, itemView.context)

                val logoView = itemView.findViewById<ImageView>(R.id.logo)
                val channelNameView = itemView.findViewById<TextView>(R.id.channel_name)
                val programTitleView = itemView.findViewById<TextView>(R.id.now)
                val channelNumberView = itemView.findViewById<TextView>(R.id.channel_number)

                // Load logo using Glide
                if (channel.image != null) {
                    Glide.with(itemView.context)
                        .load(channel.image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.logo_placeholder)
                        .error(R.drawable.logo_placeholder)
                        .fallback(R.drawable.logo_placeholder)
                        .into(logoView)
                } else {
                    Glide.with(itemView.context).clear(logoView)
                    logoView.setImageResource(R.drawable.logo_placeholder)
                }

                channelNameView.text = channel.name

                // The live program comes from the view model. With none, the line is hidden and
                // its text cleared, so a recycled row does not keep an old title.
                val livePr = viewModel.getLiveProgram(channel)
                if (livePr != null) {
                    programTitleView.visibility = View.VISIBLE
                    programTitleView.text = livePr.title
                } else {
                    programTitleView.visibility = View.GONE
                    programTitleView.text = ""
                }

                // A number of zero or less is shown as empty text.
                channelNumberView.text = if (channel.number > 0) channel.number.toString() else ""

                // The lock icon is shown when isUserAvailable is false.
                itemView.findViewById<ImageView>(R.id.lock).visibility =
                    if (channel.isUserAvailable) View.GONE else View.VISIBLE

                itemView.setOnFocusChangeListener { v, hasFocus -> onFocusChanged(channel, v, hasFocus) }

                itemView.setOnClickListener { onItemClick(channel, it) }
            }

            /**
             * Only gaining focus is reported. Losing focus is ignored.
             */
            private fun onFocusChanged(channel: Channel, view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    listener.onChannelSelected(channel)
                }
            }

            private fun onItemClick(channel: Channel, view: View) {
                listener.onChannelClicked(channel)
            }
        }

        class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindTitle(name: String) {
                itemView.findViewById<TextView>(R.id.category_title).text = name
            }
        }

        interface ChannelListener {
            fun onChannelSelected(channel: Channel)
            fun onChannelClicked(channel: Channel)
        }
    }

    /**
     * Called from onError. It replaces the spinner and the grid with the hint.
     */
    private fun showNoProgramHint() {
        staticLog("showNoProgramHint")
        binding.noProgramHint.fadeIn()
        binding.progressBar.fadeOut()
        binding.gridPrograms.fadeOut()
    }

    private fun hideNoProgramHint() {
        staticLog("hideNoProgramHint")
        binding.noProgramHint.fadeOut()
    }

    /**
     * While loading, only the spinner is visible in the program column.
     */
    private fun startLoading() {
        staticLog("startLoading")

        binding.progressBar.fadeIn()
        binding.gridPrograms.fadeOut()
        binding.noProgramHint.fadeOut()
    }

    /**
     * Only the spinner is hidden. Callers decide what becomes visible next.
     */
    private fun stopLoading() {
        staticLog("stopLoading")

        binding.progressBar.fadeOut()
    }

    /**
     * With no selected channel, nothing loads and the program column stays as it is.
     */
    private fun loadProgramsForSelectedChannel() {
        staticLog("loadProgramsForSelectedChannelChannel ${selectedChannel?.name}")

        if (selectedChannel == null) return

        startLoading()

        // launchWhenStarted suspends until the lifecycle is at least STARTED. onLoaded still
        // checks the binding and the channel id, because the result may arrive after the selection
        // changed.
        lifecycleScope.launchWhenStarted {
            // The dialog is passed as the listener; results come back through onLoaded or
            // onError.
            vm.loadFullPrograms(selectedChannel!!, this@EpgDialog)
        }
    }

    /**
     * The three columns that onFocusSearch moves between.
     */
    private enum class FocusArea {
        CAT, CHANNEL, PROGRAM
    }

    companion object {
        /**
         * Sets the current and selected values to the same inputs. A null cat makes the dialog
         * dismiss itself once its view is created.
         */
        fun newInstance(
            cat: ChannelCategory?,
            channel: Channel?,
            program: Program?,
            epgListener: EpgListener,
        ): EpgDialog {
            return EpgDialog().apply {
                currentCategory = cat
                currentChannel = channel
                selectedProgram = program

                selectedCategory = cat
                selectedChannel = channel

                this.epgListener = epgListener
            }
        }

        /**
         * Both comparisons are strict, so a program is not on air at its exact start or stop
         * instant.
         */
        fun isOnAir(program: Program): Boolean {
            val now = Date()

            return program.start.before(now) && program.stop.after(now)
        }

        /**
         * Uses the default Calendar, so the day boundary is midnight in the device's local time
         * zone.
         */
        fun startOfDay(date: Date): Calendar {
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            return calendar
        }

        /**
         * Counts calendar days by stepping one day at a time from the start of from's day to the
         * start of to's day. For example, Monday 23:00 to Tuesday 01:00 gives 1. A gap of more
         * than 10 days in either direction returns 0, so 12 days ahead gives 0, the same as today.
         */
        fun daysBetween(from: Date, to: Date): Int {
            val f1 = startOfDay(from)
            val f2 = startOfDay(to)
            var dayDiff = 0

            // The step limit. Going past it in either direction resets the result to 0.
            val maxDiff = 10
            if (f1.before(f2)) {
                while (f1.before(f2)) {
                    f1.add(Calendar.DAY_OF_MONTH, 1)
                    dayDiff++
                    if (dayDiff > maxDiff) {
                        dayDiff = 0
                        break
                    }
                }
            } else if (f1.after(f2)) {
                // This branch runs only when f1 is after f2, so the first step back is always
                // needed.
                do {
                    f1.add(Calendar.DAY_OF_MONTH, -1)
                    dayDiff--
                    if (dayDiff < -maxDiff) {
                        dayDiff = 0
                        break
                    }
                } while (f1.after(f2))
            }
            return dayDiff
        }
    }
}

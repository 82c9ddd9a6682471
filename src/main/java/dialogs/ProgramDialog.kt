/*
 * A full-screen dialog that shows the channels of one category in one grid and the program guide
 * of the focused channel in a second grid. newInstance fills the fields, and onViewCreated then
 * sets up the category title, the channel grid and the first program load. Focusing a channel
 * waits 300 ms before reloading programs, and the load listener stores the list that
 * populatePrograms turns into day headers and program rows. Left and right on the title switch
 * category. Channel and program clicks are passed on to the EpgListener. One main-thread handler
 * holds the pending reload and is cleared in several places.
 */
package dialogs

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import connection.ThemeConfig
import app.repo.ChannelLoadListener
import logging.Logger
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.util.Date
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.ChannelCategory
import ua.lormelor.common.models.Program
import ua.lormelor.common.viewmodels.TvViewModel
import ui.DrawableFactory
import ui.fadeIn
import ui.fadeOut
import ui.makeInvisible
import ui.makeVisible
import ui.binding.ProgressGridBinding2 as ProgressGridBinding

class ProgramDialog : DialogFragment() {

    companion object {
        fun newInstance(
            channels: List<Channel>,
            category: ChannelCategory?,
            channel: Channel?,
            program: Program?,
            epgListener: EpgDialog.EpgListener,
            onDissmiss: () -> Unit
        ): ProgramDialog {
            // The values are set as fields, not through an arguments Bundle, so they live only in
            // this object; if selectedCategory or selectedChannel is null, the channel grid and
            // the program load are skipped.
            val dialog = ProgramDialog()
            dialog.channels = channels
            dialog.selectedCategory = category
            dialog.selectedChannel = channel
            dialog.selectedProgram = program
            dialog.epgListener = epgListener
            dialog.onDismissListener = onDissmiss
            return dialog
        }
    }

    private var selectedCategory: ChannelCategory? = null
    private var channels: List<Channel>? = null
    private var selectedChannel: Channel? = null
    /**
     * Stays null until a load replies; null and empty are both shown as the empty state by
     * populatePrograms.
     */
    private var programs: List<Program>? = null
    private var selectedProgram: Program? = null

    private var epgListener: EpgDialog.EpgListener? = null
    private var onDismissListener: (() -> Unit)? = null

    /**
     * Acts as the debounce timer for channel focus; every removeCallbacksAndMessages(null) call
     * drops a pending program reload.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var _binding: ProgressGridBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the asynchronous load callbacks check
     * _binding first for this reason.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so this dialog shares the TvViewModel instance of its host activity.
     */
    private val viewModel: TvViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ProgressGridBinding.inflate(inflater)

        return binding.root
    }

    override fun onDestroyView() {
        // Drops pending reloads before the binding is cleared, because a delayed reload reads
        // binding and would fail once it is null.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.title.background = DrawableFactory.createStrokeSelectorFifth(
            ThemeConfig.primaryColor,
            requireContext()
        )
        binding.title.setTextColor(ThemeConfig.primaryColor)

        binding.secondaryGrid.apply {
            itemAlignmentOffsetPercent = -1f
            itemAlignmentOffset = 0
        }
        // This image closes the dialog when clicked; its tint is black while focused and white
        // otherwise.
        binding.image.apply {
            setOnClickListener {
                dismiss()
            }
            setOnFocusChangeListener { _, b ->
                setColorFilter(if (b) Color.BLACK else Color.WHITE)
            }
        }

        viewModel.programLiveData.observe(viewLifecycleOwner) {
            // Only a non-null program with a different id replaces the selection, so repeated
            // emissions of the same program do not rebuild the guide.
            if (it?.id != selectedProgram?.id && it != null) {
                selectedProgram = it
                populatePrograms()
            }
        }

        // The title and the category list come first, the channel grid next, then the program load
        // for the selected channel.
        setupCategorySelector()
        populateChannels()
        loadFullPrograms()

        binding.grid.requestFocus()
    }

    override fun getTheme() = R.style.full_screen_dialog

    private fun loadFullPrograms() {
        // With no channel there is nothing to load, and the spinner is never shown.
        val channel = selectedChannel ?: return
        setLoading(true)

        val listener = object : ChannelLoadListener {
            override fun onLoaded(programs: List<Program>, forChannel: Channel) {
                // The dialog's view may be gone by the time the reply arrives.
                if (_binding == null) return

                // A reply for a channel the user has already left is dropped, and the spinner is
                // left to the current load.
                if (forChannel.id == selectedChannel?.id) {
                    this@ProgramDialog.programs = programs
                    // The flag is set on the channel captured when this load began;
                    // populatePrograms passes hasFuture on to the program adapter.
                    channel.setHasFuture(programs)
                    populatePrograms()
                    setLoading(false)
                }
            }

            override fun onError(forChannel: Channel) {
                println("my_debug: onProgramFailed")
                if (_binding == null) return

                // The spinner is hidden on every error, even one for a channel the user has left.
                setLoading(false)

                // Unlike onLoaded, this check compares against the channel captured at request
                // time, not the current selection.
                if (forChannel == channel) {
                    programs = listOf()
                    populatePrograms()
                }
            }
        }

        // Waits until the lifecycle is at least STARTED before asking the view model to load.
        lifecycleScope.launchWhenStarted {
            viewModel.loadFullPrograms(channel, listener)
        }
    }

    private fun setLoading(loading: Boolean) {
        if (loading) binding.progressBar.fadeIn() else binding.progressBar.fadeOut()
        // The program grid can't be used while a load is running.
        binding.secondaryGrid.isEnabled = !loading
    }

    private fun populateChannels() {
        if (selectedCategory == null) return

        binding.grid.adapter = ChannelAdapter(
            channels.orEmpty(),
            selectedChannel,
            ThemeConfig.primaryColor,
            { channel ->
                if (channel != selectedChannel) {
                    // Debounce: if focus moves from channel A to B within 300 ms, A's pending
                    // reload is removed, and only B loads, 300 ms after B was focused.
                    handler.removeCallbacksAndMessages(null)
                    selectedChannel = channel
                    handler.postDelayed({
                        loadFullPrograms()
                        // Pulls focus back to the channel grid if it moved elsewhere during the
                        // wait.
                        if (!binding.grid.hasFocus()) binding.grid.requestFocus()
                    }, 300)
                }
            },
            { channel ->
                selectedChannel = channel
                // Rebuilding the adapter is the only way the highlighted channel changes, since
                // ChannelAdapter keeps the selection fixed from construction.
                populateChannels()
                epgListener?.onChennelClicked(selectedCategory!!, channel)
            }
        )

        var index = channels?.indexOf(selectedChannel) ?: 0
        // A selected channel that is absent from the list, for example after a category switch,
        // falls back to the first row.
        if (index == -1) index = 0
        binding.grid.setSelectedPosition(index)
    }

    private fun populatePrograms() {
        val items = ArrayList<EpgDialog.EpgProgramItem>()
        // The guide can take focus only when there are programs; otherwise the subtitle is shown
        // instead.
        binding.secondaryGrid.isFocusable = !programs.isNullOrEmpty()
        binding.subtitle.isVisible = programs.isNullOrEmpty()

        val today = getString(R.string.date_diff_today)
        val tomorrow = getString(R.string.date_diff_tomorrow)
        val yesterday = getString(R.string.date_diff_yesterday)
        getString(R.string.date_diff_2days_after)
        getString(R.string.date_diff_2days_before)

        val now = Date()
        var lastDay = ""

        (programs ?: listOf()).forEach { program ->
            val timestamp = program.start.time
            // The offset from EpgDialog.daysBetween picks the label: for example, 1 gives the
            // tomorrow string and 3 gives a formatted date.
            val day = when (EpgDialog.daysBetween(now, program.start)) {
                -1 -> yesterday
                0 -> today
                1 -> tomorrow
                else -> DateUtils.formatDateTime(
                    context,
                    timestamp,
                    DateUtils.FORMAT_SHOW_DATE
                )
            }
            // A header is added only when the label differs from the previous program's, so a list
            // in start order gets one header per day.
            if (day != lastDay) {
                // 0 marks a day header row
                items.add(
                    EpgDialog.EpgProgramItem(
                        0,
                        null,
                        day
                    )
                )
            }
            // 1 marks a program row
            items.add(EpgDialog.EpgProgramItem(1, program, null))
            lastDay = day
        }

        // The user's chosen program is kept only if it belongs to the channel now shown; otherwise
        // the view model's live program for that channel is highlighted.
        val keepPosition = selectedProgram.let { it != null && it.channelId == selectedChannel?.id }
        val currentProgram = if (keepPosition) selectedProgram else viewModel.getLiveProgram(
            selectedChannel
        )

        binding.secondaryGrid.adapter = EpgDialog.ProgramsAdapter(
            items,
            currentProgram,
            programListener,
            ThemeConfig.primaryColor,
            selectedChannel?.hasFuture ?: false
        )

        // Scrolls to the program row that matches the highlighted program.
        val position = items.indexOf(EpgDialog.EpgProgramItem(1, currentProgram, null))
        binding.secondaryGrid.setSelectedPositionSmooth(position)
    }

    private fun setupCategorySelector() {
        val categories = viewModel.getCategoryList().toMutableList()
        // The recent category, when there is one, becomes the third entry.
        viewModel.getRecentCategory()?.let { categories.add(2, it) }
        binding.title.text = selectedCategory?.name

        binding.title.onFocusChangeListener =
            View.OnFocusChangeListener { _, b: Boolean -> if (b) handler.removeCallbacksAndMessages(null) }
        binding.title.setOnKeyListener { _: View?, i: Int, keyEvent: KeyEvent ->
            if (keyEvent.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (i) {
                KeyEvent.KEYCODE_DPAD_DOWN -> binding.grid.requestFocus()
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // If the current category is not in the list, indexOf gives -1: left then does
                    // nothing, while right moves to categories[0].
                    val index: Int = categories.indexOf(selectedCategory)
                    if (index > 0) {
                        selectedCategory = categories[index - 1]
                        // A category switch reloads only the channel list; the program grid keeps
                        // its content until a channel is focused.
                        channels = viewModel.getCategoryChannels(selectedCategory!!)
                        binding.title.text = selectedCategory?.name
                        populateChannels()
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val currentIndex: Int = categories.indexOf(selectedCategory)
                    if (currentIndex < categories.size - 1) {
                        selectedCategory = categories[currentIndex + 1]
                        channels = viewModel.getCategoryChannels(selectedCategory!!)
                        binding.title.text = selectedCategory?.name
                        populateChannels()
                    }
                }
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> dismiss()
                else -> {}
            }
            true
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The caller's callback runs after the fragment's own dismiss handling.
        onDismissListener?.invoke()
    }

    private val programListener: EpgDialog.ProgramsAdapter.ProgramListener = object : EpgDialog.ProgramsAdapter.ProgramListener {
        override fun onProgramSelected(program: Program) {
            // Moving the selection only logs; only a click changes anything.
            Logger.log("onProgramSelected " + program.title)
        }

        override fun onProgramClicked(program: Program) {
            Logger.log("onProgramClicked " + program.title)
            // Rebuilds the guide so the clicked program becomes the highlighted one.
            selectedProgram = program
            populatePrograms()
            binding.secondaryGrid.requestFocus()

            // A program that is on air opens the channel itself, and any other program is opened
            // as a program; both require a category.
            if (EpgDialog.isOnAir(program)) {
                if (selectedCategory != null) epgListener?.onChennelClicked(selectedCategory!!, selectedChannel!!)
            } else {
                if (selectedCategory != null) epgListener?.onProgramClicked(selectedCategory!!, selectedChannel!!, program)
            }
        }
    }

    /**
     * The selected channel is fixed when the adapter is built, so highlighting another channel
     * means creating a new adapter.
     */
    private class ChannelAdapter(
        private val channels: List<Channel>,
        private val selectedChannel: Channel?,
        private val backgroundColor: Int?,
        private val onSelect: (Channel) -> Unit,
        private val onClick: (Channel) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return channels.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ChannelViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false),
                selectedChannel, backgroundColor, onSelect, onClick
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ChannelViewHolder).bind(channels[position])
        }

        private class ChannelViewHolder(
            itemView: View,
            private val channel: Channel?,
            private val color: Int?,
            private val onSelect: (Channel) -> Unit,
            private val onClick: (Channel) -> Unit
        ) : RecyclerView.ViewHolder(itemView) {
            /**
             * Listeners and images are set on every bind because holders are reused for other
             * channels.
             */
            fun bind(channel: Channel) {
                color?.let {
                    itemView.background =
                        DrawableFactory.createStrokeSelectorThird(it, itemView.context)
                }

                // The selected channel is drawn fully opaque and all others at half opacity.
                val alpha: Float =
                    if (channel.id == this.channel?.id) 1f else 0.5f

                val chevron = itemView.findViewById<ImageView>(R.id.star)
                chevron.alpha = alpha

                itemView.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        // Focusing a row reports the channel to the dialog, which starts the 300
                        // ms debounced reload.
                        onSelect(channel)
                        chevron.makeVisible()
                    } else {
                        chevron.makeInvisible()
                    }
                }
                itemView.setOnClickListener {
                    onClick(channel)
                }

                val numberText = itemView.findViewById<TextView>(R.id.channel_number_text)
                numberText.text = channel.number.toString()
                numberText.alpha = alpha

                val logoImage = itemView.findViewById<ImageView>(R.id.channel_logo_image)
                Glide.with(logoImage)
                    .load(channel.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(logoImage)

                val nameText = itemView.findViewById<TextView>(R.id.channel_name_text)
                nameText.text = channel.name
                nameText.alpha = alpha

                val unavailableImage =
                    itemView.findViewById<ImageView>(R.id.unavailable_image)
                // The unavailable marker is shown for channels the user cannot access.
                unavailableImage.isVisible = !channel.isUserAvailable
                unavailableImage.alpha = alpha

                Logger.log(channel.id.toString() + " " + channel.name + " useravailable " + channel.isUserAvailable)
            }
        }
    }
}

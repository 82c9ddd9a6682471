/*
 * Shows a settings dialog that offers video quality, audio track and subtitle choices for a stream
 * in VOD mode, or only a playback speed otherwise. The current choices live in four mutable fields
 * seeded from the constructor. populateOptions rebuilds a flat list of Divider, Header and
 * Parameter items from those fields and the Stream, then hands it to the adapter, whose
 * AsyncListDiffer diffs it against the rows on screen. Each Parameter carries its own click
 * lambda, which updates its field, rebuilds the list and reports the index to SelectionListener.
 * show() fills the list and starts the slide-in; back and the contentFrame, dividerView and
 * imageView clicks run a slide-out that dismisses the dialog when it ends.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import connection.ThemeConfig
import ua.lormelor.common.models.vod.Stream
import ui.DrawableFactory
import ui.ItemViewHolder
import ui.binding.InfoPanelBinding
import ui.dpToPx
import ui.hide
import logging.Logger
import ua.lormelor.androidtv.R

class PlaybackSettingsDialog(
    context: Context,
    private val stream: Stream,
    private val initialBitrate: Int,
    private val initialAudio: Int,
    private val initialSubtitle: Int,
    private val initialSpeed: Int,
    private val callback: SelectionListener,
    private val vodMode: Boolean,
) : Dialog(context, R.style.info_panel) {

    /**
     * Each value is an index into the matching stream list; -1 means Auto for bitrate and Disabled
     * for subtitles, and speed is an index 0..7 into the fixed rows built in populateOptions.
     */
    private var selectedBitrate = initialBitrate
    private var selectedAudio = initialAudio
    private var selectedSubtitle = initialSubtitle
    private var selectedSpeed = initialSpeed

    /**
     * Inflated once when the dialog is built; init, the animations and the label setters all work
     * on this same view tree.
     */
    private val binding = InfoPanelBinding.inflate(LayoutInflater.from(context), null, false)
    private val adapter = SettingsAdapter()

    /**
     * Receives the same index that was stored in the selected field: a list position or -1 for
     * bitrate and subtitles, and 0..7 for speed, where 3 is the row with the localized normal
     * label.
     */
    interface SelectionListener {
        fun onBitrateSelected(position: Int)
        fun onAudioSelected(position: Int)
        fun onSubtitleSelected(position: Int)
        fun onSpeedSelected(position: Int)
    }

    /**
     * Row models for the flat list; the sealed hierarchy makes every when over a ListItem
     * exhaustive without an else branch.
     */
    sealed class ListItem {
        data class Header(val title: String) : ListItem()
        data class Parameter(
            val id: Int,
            val title: String,
            val isChecked: Boolean,
            val onClick: () -> Unit
        ) : ListItem()
        object Divider : ListItem()
    }

    // ── RecyclerView adapter with 3 row types ──────────────────────────────

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_OPTION = 1
        /**
         * onCreateViewHolder routes this type through its else branch, so any view type other than
         * 0 or 1 becomes a divider view.
         */
        private const val TYPE_DIVIDER = 10
    }

    private class SettingsDiffCallback : DiffUtil.ItemCallback<ListItem>() {
        private fun isSameType(oldItem: ListItem, newItem: ListItem) =
            oldItem is ListItem.Header && newItem is ListItem.Header ||
                oldItem is ListItem.Parameter && newItem is ListItem.Parameter ||
                oldItem is ListItem.Divider && newItem is ListItem.Divider

        /**
         * Identity is only the row kind, so any two Parameter rows count as the same item, and
         * areContentsTheSame alone decides whether a row is rebound.
         */
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem) = isSameType(oldItem, newItem)

        // Parameters only count as unchanged while both are checked
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Example: when the check moves from row A to row B, old A (checked) against new A
            // (unchecked) returns false, so A is rebound and its check icon hidden; two unchecked
            // rows also return false, so they are rebound on every submit.
            if (!isSameType(oldItem, newItem)) return false
            return when (oldItem) {
                is ListItem.Header ->
                    newItem is ListItem.Header && oldItem.title == newItem.title
                is ListItem.Parameter ->
                    newItem is ListItem.Parameter && oldItem.id == newItem.id &&
                        oldItem.title == newItem.title && oldItem.isChecked && newItem.isChecked
                is ListItem.Divider -> newItem is ListItem.Divider
            }
        }
    }

    class SettingsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The differ computes the diff off the main thread and posts the changes to this adapter;
         * currentList is the list that is actually shown, so item count and binding read it and
         * not the last submitted list.
         */
        private val differ = AsyncListDiffer(this, SettingsDiffCallback())

        fun submitList(items: List<ListItem>) {
            // AsyncListDiffer skips a list that is the same instance as the current one, which is
            // why populateOptions builds a new list on every call.
            differ.submitList(items)
        }

        override fun getItemCount(): Int = differ.currentList.size

        override fun getItemViewType(position: Int): Int = when (differ.currentList[position]) {
            is ListItem.Header -> TYPE_HEADER
            is ListItem.Parameter -> TYPE_OPTION
            is ListItem.Divider -> TYPE_DIVIDER
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                TYPE_HEADER -> HeaderHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_vod_video_settings_head, parent, false)
                )
                TYPE_OPTION -> OptionHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_vod_video_settings_parameter, parent, false)
                )
                else -> ItemViewHolder(
                    View(parent.context).apply {
                        // Divider rows are built in code: full width, 2 dp high, filled with the
                        // divider colour resource.
                        setBackgroundColor(parent.context.resources.getColor(R.color.info_divider_color))
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(2))
                    }
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // ItemViewHolder, used for dividers, matches neither branch, so divider rows are left
            // as created.
            when (holder) {
                is HeaderHolder -> holder.bindHeader(differ.currentList[position])
                is OptionHolder -> holder.bindOption(differ.currentList[position])
                // Divider rows need no binding
            }
        }

        private class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindHeader(item: ListItem) {
                // Rows of the wrong kind are ignored; the title is set only when the inflated root
                // is itself a TextView.
                if (item !is ListItem.Header) return
                (itemView as? TextView)?.text = item.title
            }
        }

        private class OptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindOption(item: ListItem) {
                if (item !is ListItem.Parameter) return
                // The listener is replaced on every bind, so a recycled view always runs the
                // lambda of the item now bound to it.
                itemView.setOnClickListener { item.onClick() }

                val nameView = itemView.findViewById<TextView>(R.id.title)
                val qualityView = itemView.findViewById<ImageView>(R.id.checkBox)
                nameView.text = item.title
                // GONE rather than INVISIBLE, so an unchecked row takes no room for the check
                // icon.
                qualityView.visibility = if (item.isChecked) View.VISIBLE else View.GONE

                // Recolours the title and the check icon only when focus changes: focused rows use
                // ThemeConfig.onPrimaryColor, all others white.
                itemView.setOnFocusChangeListener { _, hasFocus ->
                    val color = if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE
                    nameView.setTextColor(color)
                    qualityView.setColorFilter(color)
                }

                // A new selector background is built from the theme primary colour on every bind.
                itemView.background = DrawableFactory.createLayerColorSelectorThird(
                    ThemeConfig.primaryColor, itemView.context
                )
            }
        }
    }

    /**
     * Picks a label from the quality string array by looking for the bitrate's decimal digits
     * inside each entry; when several entries match, the last one wins, and when none match the
     * plain digits are returned. Matching is by substring, so for 500 an entry containing 1500
     * also matches.
     */
    private fun formatBitrate(bitrate: Int): String {
        val bitrates = context.resources.getStringArray(R.array.vod_video_settions_quality_values)
        val target = bitrate.toString()
        var n = target
            bitrates.filter {
                it.indexOf(target) != -1
            }.forEach {
                n = it
            }
        return n
    }

    /**
     * Slide-out: actionRow moves right by its own width while fading, dividerView fades, and info
     * moves up by its own height while fading, all over 300 ms. Only the actionRow set has the
     * listener, so dismissal follows that animation.
     */
    private fun hideWithAnimation() {
        val infoAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f
        )
        val fadeOut = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 300
        }
        val dividerAnim = TranslateAnimation(
            Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
        )
        val contentAnim = AnimationSet(true).apply {
            addAnimation(infoAnim)
            addAnimation(fadeOut)
            // Setting the duration on an AnimationSet applies it to its child animations, so both
            // parts of the set run for 300 ms.
            duration = 300
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    // Dismissing at the end keeps the dialog visible until the slide-out has
                    // finished.
                    this@PlaybackSettingsDialog.dismiss()
                }
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {}
            })
        }
        val dividerAnimSet = AnimationSet(true).apply {
            addAnimation(fadeOut)
            addAnimation(dividerAnim)
            duration = 300
        }
        binding.actionRow.startAnimation(contentAnim)
        binding.dividerView.startAnimation(fadeOut)
        binding.info.startAnimation(dividerAnimSet)
    }

    /**
     * Rebuilds every row from scratch on each call, from show() and after each click. Example in
     * VOD mode, for a stream with 3 bitrates, 1 audio track and 2 subtitles: Divider, Header, Auto
     * and 3 bitrate rows, then no audio section because it needs at least 2 tracks, then Divider,
     * Header, Disabled and 2 subtitle rows, giving 11 items.
     */
    private fun populateOptions() {
        binding.headerText.setText(R.string.playbackSettings)
        val items = mutableListOf<ListItem>()
        val vodStream = this.stream

        if (vodMode) {
            // ── Bitrate section ────────────────────────────────────────────
            if ((vodStream.bitrates?.size ?: 0) > 1) {
                items.add(ListItem.Divider)
                items.add(ListItem.Header(context.getString(R.string.vod_video_settings_quality)))
                val autoLabel = context.getString(R.string.vod_video_settions_auto)
                // Auto uses id -1, so it is checked exactly when selectedBitrate is -1.
                items.add(ListItem.Parameter(-1, autoLabel, selectedBitrate == -1) {
                    selectedBitrate = -1
                    // In VOD rows the list is rebuilt before the listener is told; the speed rows
                    // below report to the listener first and rebuild afterwards.
                    populateOptions()
                    callback.onBitrateSelected(-1)
                })
                // Each stream bitrate gets a label from formatBitrate, and its list index becomes
                // the row id and the reported position.
                vodStream.bitrates?.forEachIndexed { i, b ->
                    val title = formatBitrate(b.bitrate)
                    items.add(ListItem.Parameter(i, title, selectedBitrate == i) {
                        selectedBitrate = i
                        populateOptions()
                        callback.onBitrateSelected(i)
                    })
                }
            }
            // ── Audio section ──────────────────────────────────────────────
            if ((vodStream.audios?.size ?: 0) > 1) {
                items.add(ListItem.Divider)
                items.add(ListItem.Header(context.getString(R.string.vod_video_settings_audio)))
                vodStream.audios?.forEachIndexed { i, a ->
                    items.add(ListItem.Parameter(i, a.nameDisplay, selectedAudio == i) {
                        selectedAudio = i
                        populateOptions()
                        callback.onAudioSelected(i)
                    })
                }
            }
            // ── Subtitles section ──────────────────────────────────────────
            if ((vodStream.subtitles?.size ?: 0) > 0) {
                items.add(ListItem.Divider)
                items.add(ListItem.Header(context.getString(R.string.vod_video_settings_subtitles)))
                val offLabel = context.getString(R.string.vod_video_settings_subtitles_disabled)
                // The Disabled row is shown whenever there is at least one subtitle, and it is
                // checked when selectedSubtitle is -1.
                items.add(ListItem.Parameter(-1, offLabel, selectedSubtitle == -1) {
                    selectedSubtitle = -1
                    populateOptions()
                    callback.onSubtitleSelected(-1)
                })
                vodStream.subtitles?.forEachIndexed { i, s ->
                    items.add(ListItem.Parameter(i, s.nameDisplay, selectedSubtitle == i) {
                        selectedSubtitle = i
                        populateOptions()
                        callback.onSubtitleSelected(i)
                    })
                }
            }
        } else {
            // ── Playback speed only ────────────────────────────────────────
            items.add(ListItem.Divider)
            items.add(ListItem.Header(context.getString(R.string.playback_speed)))
            // Speed rows have ids 0..7 in increasing speed; if selectedSpeed lies outside 0..7, no
            // row is checked.
            items.add(ListItem.Parameter(0, "0.25x", selectedSpeed == 0) {
                selectedSpeed = 0
                callback.onSpeedSelected(0)
                populateOptions()
            })
            items.add(ListItem.Parameter(1, "0.5x", selectedSpeed == 1) {
                selectedSpeed = 1
                callback.onSpeedSelected(1)
                populateOptions()
            })
            items.add(ListItem.Parameter(2, "0.75x", selectedSpeed == 2) {
                selectedSpeed = 2
                callback.onSpeedSelected(2)
                populateOptions()
            })
            items.add(ListItem.Parameter(3, context.getString(R.string.playback_speed_normal), selectedSpeed == 3) {
                selectedSpeed = 3
                callback.onSpeedSelected(3)
                populateOptions()
            })
            items.add(ListItem.Parameter(4, "1.25x", selectedSpeed == 4) {
                selectedSpeed = 4
                callback.onSpeedSelected(4)
                populateOptions()
            })
            items.add(ListItem.Parameter(5, "1.5x", selectedSpeed == 5) {
                selectedSpeed = 5
                callback.onSpeedSelected(5)
                populateOptions()
            })
            items.add(ListItem.Parameter(6, "1.75x", selectedSpeed == 6) {
                selectedSpeed = 6
                callback.onSpeedSelected(6)
                populateOptions()
            })
            items.add(ListItem.Parameter(7, "2x", selectedSpeed == 7) {
                selectedSpeed = 7
                callback.onSpeedSelected(7)
                populateOptions()
            })
        }
        // The submitted list replaces the shown rows once the differ finishes its diff.
        adapter.submitList(items)
    }

    init {
        // contentFrame, dividerView and imageView all close through the animation, not by
        // dismissing at once.
        binding.contentFrame.setOnClickListener { hideWithAnimation() }
        binding.dividerView.setOnClickListener { hideWithAnimation() }
        binding.imageView.setOnClickListener { hideWithAnimation() }
        binding.imageView.setOnFocusChangeListener { _, hasFocus ->
            binding.imageView.setColorFilter(
                if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE
            )
        }
        // The adapter is attached here but stays empty until show() calls populateOptions.
        binding.gridView.adapter = adapter
        setContentView(binding.root)
        binding.imageView.background = DrawableFactory.createLayerColorSelectorAlt(
            ThemeConfig.primaryColor, context
        )
        // In speed mode the info panel is hidden, and showOpenAnimation skips it as well.
        if (!vodMode) binding.info.hide()
    }

    private fun showOpenAnimation() {
        // Slide-in mirrors the slide-out: actionRow enters from the right while fading in, and
        // when it ends gridView takes focus so key navigation starts inside the list.
        val contentAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f
        ).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    binding.gridView.requestFocus()
                }
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {}
            })
        }
        val dividerAnim = TranslateAnimation(
            Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        val fadeIn = AlphaAnimation(0.0f, 1.0f).apply {
            duration = 300
        }
        val contentSet = AnimationSet(true).apply {
            addAnimation(contentAnim)
            addAnimation(fadeIn)
            duration = 300
        }
        val dividerSet = AnimationSet(true).apply {
            addAnimation(fadeIn)
            addAnimation(dividerAnim)
            duration = 300
        }
        binding.actionRow.startAnimation(contentSet)
        binding.dividerView.startAnimation(fadeIn)
        // info drops in from above by its own height only in VOD mode, because it is hidden
        // otherwise.
        if (vodMode) binding.info.startAnimation(dividerSet)
    }

    override fun onBackPressed() {
        // Back runs the slide-out, and the dialog is dismissed when that animation ends.
        hideWithAnimation()
    }

    override fun show() {
        Logger.log("show")
        // Rows are rebuilt from the selected fields before the animations start, and the window is
        // shown last.
        populateOptions()
        showOpenAnimation()
        super.show()
    }

    fun setBitrateLabel(bitrate: Long) {
        // The digits and the unit are joined with no space: 2500 becomes "2500kbps".
        binding.badgeText.text = bitrate.toString() + "kbps"
    }

    fun setResolutionLabel(resolution: Int) {
        // Example: 1080 becomes "1080p".
        binding.bodyText.text = "${resolution}p"
    }
}

/*
 * Fills a program-info panel from either a top banner or a channel's live programme, showing the
 * title, the start–stop range, the on-air state and the following programme. Both entry points
 * read channel and programme data through the TvViewModel taken from the hosting activity on every
 * access. Start and stop times go through the device's locale time format, and the current and
 * next groups are shown or hidden directly on the inflated binding. In both paths the next group
 * is filled and shown only when a next programme with a non-empty title exists, otherwise it is
 * hidden. Each call sets only the views it touches, so any other view keeps whatever state an
 * earlier call left.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import timeformat.RelativeTimeFormatter as TimeFormatter
import logging.Logger
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.ChannelCatActivity
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.TopBanner
import ua.lormelor.common.viewmodels.TvViewModel
import ui.binding.GroupInfoBinding
import ui.dpToPx
import ui.getActivity
import ui.hide
import ui.makeVisible

class WidgetProgramInfo(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * Passing this as the parent attaches the layout's children directly to this ConstraintLayout.
     */
    private val binding = GroupInfoBinding.inflate(LayoutInflater.from(context), this)

    /**
     * A java.text.DateFormat that follows the device's 12/24-hour setting and is used for every
     * "start - stop" line.
     */
    private val timeFormat = android.text.format.DateFormat.getTimeFormat(context)

    /**
     * Resolved again on every read instead of being cached; the two known activities expose their
     * view model under different property names.
     */
    private val tvViewModel: TvViewModel
        get() = when (val activity = getActivity(context)) {
            is MainActivity -> activity.tvViewModel
            is ChannelCatActivity -> activity.viewModel
            else -> (activity as MainActivity).tvViewModel
        }

    fun setBanner(topBanner: TopBanner) {
        // Type 2 banners refer to a program on a channel
        if (topBanner.type == 2) {
            // With no channel for that id the name part is empty, so the title reads like ":
            // Match".
            val channel = tvViewModel.getChannelById(topBanner.channelId)

            binding.piTitle.text = "${channel?.name ?: ""}: ${topBanner.title}"
            binding.piCurrentTimeLine.text =
                timeFormat.format(topBanner.start) + " - " + timeFormat.format(topBanner.stop)

            val timeFormatter = TimeFormatter()
            val now = System.currentTimeMillis()

            binding.piGroupCurrent.makeVisible()
            // Strict comparisons: for start 10:00, stop 11:00 and now 10:30 the on-air branch
            // runs, but a banner starting exactly now takes the else branch.
            if (topBanner.start.time < now && topBanner.stop.time > now) {
                binding.piImageRedDot.makeVisible()
                binding.footerView.text = resources.getString(R.string.on_air_now)

                // Change time container width
                val lp = binding.piTimeContainer.layoutParams
                // Fixed 86dp width while on air; the else branch sets WRAP_CONTENT back, so a
                // reused view does not keep this width.
                lp.width = dpToPx(86)
                binding.piTimeContainer.layoutParams = lp

                // The programme after the one on air is shown in the "next" group, and the group is
                // shown only when its title is non-empty.
                val nextProgram = channel?.let { c -> tvViewModel.getLiveProgram(c)?.let { tvViewModel.getNextProgram(it, c) } }
                // The next programme is only requested when the channel and its live programme
                // both exist; any null along the chain falls through to the hide below.
                nextProgram?.let {
                    if (it.title.isNotEmpty()) {
                        binding.piGroupNext.makeVisible()

                        binding.labelView.text = it.title
                        binding.valueView.text =
                                timeFormat.format(it.start) + " - " + timeFormat.format(it.stop)
                        // The early return means the hide call below runs only when there is no
                        // usable next programme.
                        return
                    }
                }

                binding.piGroupNext.hide()
            } else {
                binding.piImageRedDot.hide()

                binding.piGroupNext.hide()

                // Outside the air window the footer shows the banner start through the relative
                // formatter instead of the on-air label.
                binding.footerView.text = timeFormatter.format(topBanner.start)

                // Change time container width
                val lp = binding.piTimeContainer.layoutParams
                lp.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                binding.piTimeContainer.layoutParams = lp
            }
        } else {
            // For any other banner type only the title can appear; the time views and the next
            // group are hidden.
            binding.piTimeContainer.hide()
            binding.piCurrentTimeLine.hide()

            binding.piGroupNext.hide()
            if (topBanner.title.isNotEmpty()) {
                binding.piGroupCurrent.makeVisible()
                binding.piTitle.makeVisible()
                binding.piTitle.text = topBanner.title
            } else {
                // An empty title hides the whole current group.
                binding.piGroupCurrent.hide()
            }
        }
    }

    fun setChannel(channel: Channel) {
        Logger.log("updateChannel")

        // The red dot and the on-air label are set unconditionally, before the live programme is
        // looked up.
        binding.footerView.text = resources.getString(R.string.on_air_now)

        binding.piImageRedDot.makeVisible()

        // The title is shown as "channel: programme"; a missing live programme or a blank title
        // hides the current group.
        tvViewModel.getLiveProgram(channel)?.let {
            if (it.title.isNotEmpty()) {
                binding.piGroupCurrent.makeVisible()

                binding.piTitle.text = channel.name + ": " + it.title
                val timeStart = timeFormat.format(it.start)
                val timeStop = timeFormat.format(it.stop)
                binding.piCurrentTimeLine.text = "$timeStart - $timeStop"
            } else {
                binding.piGroupCurrent.hide()
            }
        } ?: kotlin.run {
            binding.piGroupCurrent.hide()
        }

        // The live programme is looked up a second time here to find the one that follows it.
        val nextProgram = tvViewModel.getLiveProgram(channel)?.let { tvViewModel.getNextProgram(it, channel) }
        nextProgram?.let {
            if (it.title.isNotEmpty()) {
                binding.piGroupNext.makeVisible()

                binding.labelView.text = it.title
                binding.valueView.text =
                        timeFormat.format(it.start) + " - " + timeFormat.format(it.stop)
                // Same early return as in setBanner, so the hide below runs only when nothing was
                // shown.
                return
            }
        }

        binding.piGroupNext.hide()
    }
}

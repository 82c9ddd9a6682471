/*
 * Shows an info panel for the current item. setData routes a TopBanner by its type and action to a
 * VOD layout, a program layout or a button-only layout, fills a Channel with its live and next
 * programs from TvViewModel, and hides on null or any other value. All visibility changes go
 * through show and hide, which fade over 100 ms. When the panel is already visible, new content is
 * applied in the hide animation's end callback, so it fades out, updates, then fades in. Button
 * labels depend on the user and on the connection flag.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ui.binding.EpgInfoBinding
import logging.Logger
import timeformat.RelativeTimeFormatter
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.Program
import ua.lormelor.common.models.TopBanner
import ua.lormelor.common.viewmodels.TvViewModel
import ui.DrawableFactory
import ui.dpToPx
import ui.getActivity
import ui.hide
import ui.makeVisible

class EpgInfo(
    context: Context,
    attrs: AttributeSet?
) : BaseInfoView(context, attrs) {
    /**
     * Passing this as the parent attaches the inflated layout directly to this view.
     */
    private val binding: EpgInfoBinding =
        EpgInfoBinding.inflate(LayoutInflater.from(context), this)
    private val timeFormat = android.text.format.DateFormat.getTimeFormat(context)
    private var currentData: Any? = null

    /**
     * Each access looks up the activity again, and the cast throws if the host is not
     * MainActivity.
     */
    private val mainViewModel: MainViewModel
        get() = (getActivity(context) as MainActivity).mainViewModel

    private val tvViewModel: TvViewModel
        get() = (getActivity(context) as MainActivity).tvViewModel

    init {
        // Starting GONE lets the first show() fade the panel in.
        visibility = GONE
    }

    private fun loadIcon(url: String?) {
        // A null URL leaves whatever icon was loaded before.
        if (url == null) return

        Glide.with(context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .into(binding.channelIcon)
    }

    private fun showProgramViews() {
        binding.groupNext.makeVisible()
        binding.groupCurrent.makeVisible()
        binding.line.makeVisible()
        binding.channelIcon.makeVisible()
        binding.groupVod.makeVisible()
    }

    /**
     * Unlike showProgramViews, this leaves groupVod untouched, so callers set it themselves.
     */
    private fun hideProgramViews() {
        binding.groupNext.hide()
        binding.groupCurrent.hide()
        binding.line.hide()
        binding.channelIcon.hide()
    }

    /**
     * The label comes from the banner's button text, else from the signed-out, connected or
     * not-connected string, in that order. The play icon shows only for a signed-in user who is
     * not connected. This checks mainViewModel.getUser(), while getText checks tvViewModel.getUser().
     */
    private fun getVodText(banner: TopBanner?) {
        if (banner?.button?.isNotEmpty() == true) {
            binding.vodWatchText.text = banner?.button
        } else if (mainViewModel.getUser() == null) {
            binding.vodWatchText.setText(2131886991)
        } else if (mainViewModel.isConnected) {
            binding.vodWatchText.setText(2131886186)
        } else {
            binding.vodWatchText.setText(2131886185)
        }

        if (mainViewModel.getUser() != null && !mainViewModel.isConnected) {
            binding.vodWatchPlay.makeVisible()
        } else {
            binding.vodWatchPlay.hide()
        }
    }

    private fun setVod(banner: TopBanner) {
        Logger.log("VOD banner")
        hideProgramViews()
        binding.groupVod.makeVisible()

        // Only type-1 banners arrive here. An action containing "vod" or "catchup" uses the VOD
        // button; any other action, such as one containing only "play", uses the normal watch
        // button.
        if (banner.action.contains("vod") || banner.action.contains("catchup")) {
            binding.watch.hide()
            binding.vodWatch.makeVisible()

            getVodText(banner)

            show()
        } else {
            binding.vodWatch.hide()
            binding.watch.makeVisible()

            getText(banner)

            show()
        }
    }

    private fun updateProgramEpg(program: Program?) {
        // A missing program or one with an empty title hides the next-program group.
        if (program == null || program.title.isEmpty()) {
            binding.groupNext.visibility = View.GONE
            return
        }

        binding.groupNext.visibility = View.VISIBLE
        binding.nextTitle.text = program.title

        val start = timeFormat.format(program.start)
        val stop = timeFormat.format(program.stop)
        binding.nextTimeRange.text = "$start - $stop"
    }

    private fun updateChannel(channel: Channel) {
        Logger.log("updateChannel")

        binding.statusText.text = resources.getString(2131886560)
        binding.timeGroup.visibility = View.VISIBLE

        // The live program fills the current row, while getCurrentProgram below fills the
        // next-program row.
        val program = tvViewModel.getLiveProgram(channel)

        if (program == null || program.title.isEmpty()) {
            binding.groupCurrent.visibility = View.GONE
        } else {
            binding.groupCurrent.visibility = View.VISIBLE

            val title = "${channel.name}: ${program.title}"
            binding.titleText.text = title

            val start = timeFormat.format(program.start)
            val stop = timeFormat.format(program.stop)

            binding.timeRangeText.text = "$start - $stop"
        }

        updateProgramEpg(tvViewModel.getCurrentProgram(channel))

        loadIcon(channel.image)
    }

    private fun updateChannelWithAnimation(channel: Channel) {
        Logger.log("updateChannelWithAnimation")

        // The update runs as the hide callback, so it happens only when the panel was visible. The
        // caller checks this before calling.
        hide {
            updateChannel(channel)
            show()
        }
    }

    private fun updateBannerWithAnimation(banner: TopBanner) {
        Logger.log("updateBannerWithAtimation")

        hide {
            updateBanner(banner)
            show()
        }
    }

    private fun updateBanner(banner: TopBanner) {
        // Setting currentData here restores it after the hide() that runs first in the animated
        // path clears it.
        currentData = banner

        binding.watch.visibility = View.VISIBLE
        binding.groupCurrent.visibility = View.VISIBLE

        val channel = tvViewModel.getChannelById(banner.channelId)

        val title = if (channel != null) "${channel.name}: ${banner.title}" else banner.title
        binding.titleText.text = title

        val start = timeFormat.format(banner.start)
        val stop = timeFormat.format(banner.stop)

        binding.timeRangeText.text = "$start - $stop"

        loadIcon(channel?.image)

        val now = System.currentTimeMillis()
        val relativeTime = RelativeTimeFormatter()
        // Example: start 10:00, stop 11:00, now 10:30 gives the live layout with a fixed 86 dp
        // time box. Now 9:00 gives a relative start time and a box that wraps its content.
        if (banner.start.time < now && banner.stop.time > now) {
            binding.timeGroup.visibility = View.VISIBLE
            binding.timeContainer.visibility = View.VISIBLE
            binding.statusText.text = resources.getString(2131886560)
            binding.timeContainer.layoutParams = binding.timeContainer.layoutParams.apply {
                width = dpToPx(86)
            }
            updateProgramEpg(tvViewModel.getLiveProgram(channel))
        } else {
            binding.timeGroup.visibility = View.GONE
            binding.groupNext.visibility = View.GONE
            binding.statusText.text = relativeTime.format(banner.start)
            binding.timeContainer.layoutParams = binding.timeContainer.layoutParams.apply {
                // WRAP_CONTENT constant
                width = -2
            }
        }
    }

    /**
     * Same order of choices as getVodText, but it writes to the watch button and checks
     * tvViewModel.getUser().
     */
    private fun getText(banner: TopBanner?) {
        Logger.log("topBanner: action ${banner?.action}, ${banner?.button}")

        if (banner?.button?.isNotEmpty() == true) {
            binding.watchText.text = banner?.button
        } else if (tvViewModel.getUser() == null) {
            binding.watchText.setText(2131886991)
        } else if (mainViewModel.isConnected) {
            binding.watchText.setText(2131886186)
        } else {
            binding.watchText.setText(2131886185)
        }

        if (tvViewModel.getUser() != null && !mainViewModel.isConnected) {
            binding.watchPlay.makeVisible()
        } else {
            binding.watchPlay.hide()
        }
    }

    private fun setProgramInfo(banner: TopBanner) {
        showProgramViews()
        binding.watch.makeVisible()
        binding.vodWatch.hide()

        // Visible panels fade out, update, then fade in. Hidden panels update, then fade in.
        if (visibility == View.VISIBLE) {
            updateBannerWithAnimation(banner)
        } else {
            updateBanner(banner)
            show()
        }
    }

    private fun setBanner(banner: TopBanner?) {
        Logger.log("setBanner ${banner?.type} ${banner?.action}")

        // Example traces: null gives getText(null), then hide(). Type 1 with "catchup" goes to
        // setVod. Type 2 gets the watch text, then program info. Type 1 with "link" shows only the
        // watch button if it has text, else hides.
        if (banner == null || banner.type != 1 || (!banner.action.contains("vod") && !banner.action.contains("catchup") && !banner.action.contains("play"))) {
            binding.groupVod.hide()
            binding.vodWatch.hide()
            getText(banner)
        } else {
            setVod(banner)
            return
        }

        if (banner != null && banner.type == 2) {
            setProgramInfo(banner)
            return
        }

        Logger.log("banner without epg")

        // Only banners with button text keep the panel open without program data.
        if (banner?.button?.isNotEmpty() == true) {
            hideProgramViews()
            binding.watch.makeVisible()
            binding.watchPlay.hide()
            show()
        } else {
            hide()
        }
    }

    private fun setChannel(channel: Channel) {
        Logger.log("setChannel")

        binding.groupVod.hide()

        if (visibility == View.VISIBLE) {
            updateChannelWithAnimation(channel)
        } else {
            updateChannel(channel)
            show()
        }

        // INVISIBLE hides the watch button but keeps its layout space.
        binding.watch.visibility = View.INVISIBLE
    }

    fun setData(data: Any?) {
        Logger.log("setData")
        if (data == null) {
            hide()
            return
        }

        // Equality uses equals, so a value equal to the last one shown is ignored unless hide()
        // has cleared currentData since.
        if (data == currentData) return

        currentData = data

        if (data is TopBanner) {
            setBanner(data)
        } else if (data is Channel) {
            setChannel(data)
        } else {
            Logger.log("else")
            binding.groupVod.hide()
            hide()
        }
    }

    fun setBrandColor(color: Int?) {
        // A null color leaves the current background unchanged.
        color?.let { binding.watch.background = DrawableFactory.instance.createLayerStrokeDrawable(it, context) }
    }

    private fun hide(onEnd: (() -> Unit)? = null) {
        // When the view is already GONE, this returns before setting the listener, so onEnd never
        // runs.
        if (visibility == View.GONE) return

        Logger.log("hide")

        val animation: Animation = AlphaAnimation(1f, 0f)
        animation.duration = 100
        animation.setAnimationListener(HideAnimationListener(onEnd))
        // Visibility flips at once, so any visibility check made during the fade already sees
        // GONE.
        visibility = View.GONE
        startAnimation(animation)

        // Clearing currentData makes the next non-null setData apply, even if it equals the last
        // value.
        currentData = null
    }

    private fun show() {
        if (visibility == View.VISIBLE) return

        Logger.log("show")

        visibility = View.VISIBLE
        val animation: Animation = AlphaAnimation(0f, 1f)
        animation.duration = 100
        startAnimation(animation)
    }
}

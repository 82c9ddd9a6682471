/*
 * Fills a card layout from a Video: image, title and genre, a badge line, an audio label, a
 * quality tag, stacked labels and watch progress. bindVideo is the entry point. A video whose id
 * is -1 puts the card into a shimmering, non-focusable placeholder state. Any other video makes
 * the card focusable, and each section is then set or hidden on its own, so every call overwrites
 * what the previous call showed. setIsSelected is called separately by the host to switch the
 * focused look. The same corner gradient serves as the shimmer image and as the placeholder while
 * the image loads.
 */
package app.ui.cards

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.bold
import androidx.core.text.color
import androidx.core.view.updateLayoutParams
import connection.AppConfig
import connection.BadgeTextFormatter
import connection.ThemeConfig
import logging.Logger
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.SeekBar
import ua.lormelor.common.models.vod.Video
import ui.ScreenHelper
import ui.binding.ProgramCardBinding2
import ui.dpToPx
import ui.hide
import ui.loadImage
import ui.makeInvisible
import ui.makeVisible

/**
 * Card showing a video's image, badges, quality and watch progress.
 */
open class VideoCard @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context) {

    /**
     * The binding is public so that callers and subclasses can reach the inflated views. Passing
     * true attaches the layout to this frame.
     */
    val binding: ProgramCardBinding2 = ProgramCardBinding2.inflate(LayoutInflater.from(context), this, true)
    private var placeholder = ScreenHelper.createCornerGradient()

    init {
        setTag(context.getString(R.string.Swim))
    }

    /**
     * This property keeps the last real video. A placeholder bind returns before assigning it, so
     * after one the previous value remains.
     */
    var video: Video? = null
        private set

    /**
     * The card is not focusable in this state, so focus navigation skips it. The content container
     * stays hidden while the shimmer runs.
     */
    private fun showPlaceholder() {
        isFocusable = false
        isFocusableInTouchMode = false
        binding.shimmerLayout.makeVisible()
        binding.image.setImageDrawable(placeholder)
        binding.container.hide()
        binding.placeholder.makeVisible()
        binding.shimmerLayout.startShimmer()
    }

    fun bindVideo(
        video: Video,
        showTitle: Boolean,
        showDeliveryBadge: Boolean,
        showAvailableBadge: Boolean,
    ) {
        Logger.log("setVideo ${video.id} ${video.title}")

        binding.badge.let { badge ->
            if (AppConfig.ENABLED) {
                badge.setImageResource(
                    if (ThemeConfig.enableAnimations) R.drawable.ic_classic_badge else R.drawable.ic_badge
                )
            } else {
                // When the flag is off, INVISIBLE keeps the badge's space in the layout.
                badge.makeInvisible()
            }
        }

        binding.thumbnail.setImageResource(if (AppConfig.DEBUG) R.drawable.ic_designer else R.drawable.ic_swim)
        // An id of -1 marks a placeholder item. It returns before the title, badges and progress
        // views are touched.
        if (video.id == -1L) {
            showPlaceholder()
            return
        }

        this.video = video
        // This undoes showPlaceholder: it stops the shimmer effect, hides its layout and makes the
        // card focusable again.
        binding.shimmerLayout.hideShimmer()
        binding.shimmerLayout.hide()
        isFocusable = true
        isFocusableInTouchMode = true

        // Titles
        if (showTitle) {
            binding.title.text = video.title
            binding.genre.text = video.genre ?: ""
            binding.title.makeVisible()
            binding.genre.makeVisible()
        } else {
            binding.title.hide()
            binding.genre.hide()
        }

        // Title in the view looked up by id
        findViewById<TextView>(R.id.channel_name).text = video.title

        // Image
        binding.placeholder.makeVisible()

        // The container is shown and the placeholder hidden only from the load callback, so the
        // content appears once the image step finishes.
        binding.image.loadImage(video.getImage(false), placeholder) {
            binding.container.makeVisible()
            binding.placeholder.hide()
        }

        // Badge line
        binding.titleView.apply {
            // The first matching branch wins. With both flags on, a video that is available with a
            // period shows only the availability text, not the delivery badge. The else branch
            // clears text left from an earlier bind.
            when {
                showAvailableBadge && video.badges?.period != null && video.badges?.available == true -> {
                    setTextColor(Color.WHITE)
                    text = BadgeTextFormatter.formatBadge(context, video)
                }

                video.badges?.delivery?.show == true && showDeliveryBadge -> {
                    // The condition above requires delivery.show == true, so badges and delivery
                    // are non-null here. This builds a bold title in the primary color, then a
                    // space, then the suffix in fav_red.
                    val title = video.badges!!.delivery!!.text
                    val suffix = video.badges!!.delivery!!.suffix
                    text = SpannableStringBuilder()
                        .bold { color(ThemeConfig.primaryColor) { append(title) } }
                        .append(" ")
                        .color(context.resources.getColor(R.color.fav_red)) { append(suffix) }
                }

                else -> text = ""
            }
        }

        // Audio badge
        binding.durationView.apply {

            // This is true if any audio track equals one of the two names. A null audio list gives
            // false.
            val audioDetected = video.audios?.firstOrNull {
                it == "ukrainian" || it == "ukrainian-with-audio-description"
            } != null

            // && binds tighter than ||, so this reads as (vod and archive) or (catchup and catchup
            // with showIcon true). The when below gives this resource title priority over the
            // detected-audio literal.
            val showIcon = video.mType == "vod" && video.source == "archive"
                    || video.mType == "catchup" && video.source == "catchup" && video.showIcon == true

            when {
                showIcon -> {
                    visibility = VISIBLE
                    setText(R.string.ua_audio_title)
                }

                audioDetected -> {
                    visibility = VISIBLE
                    text = "UA audio"
                }

                else -> visibility = GONE
            }
        }

        // Quality, hidden for SD and UHD
        binding.timeView.apply {
            // "Full HD" becomes "FHD". The text is set even when the view ends up hidden; for
            // example "sd" uppercases to "SD" and is GONE.
            val qualityStr = video.quality?.replace("Full HD", "FHD")

            text = qualityStr

            visibility = if (qualityStr != null && qualityStr.isNotEmpty()) {
                val q = qualityStr.uppercase()
                if (q == "SD" || q == "UHD") GONE else VISIBLE
            } else {
                GONE
            }
        }

        // Labels, one per line
        binding.infoView.apply {
            background = null
            setTextColor(ThemeConfig.onPrimaryColor)

            val labels = video.badges?.label
            if (!labels.isNullOrEmpty()) {
                // The fold joins labels with newlines, so ["New", "4K"] gives "New\n4K".
                val joined = video.badges?.label?.fold("") { acc, s -> if (acc.isEmpty()) s else "$acc\n$s" }
                text = joined ?: ""
                // An unconstrained measure gives the text's natural width. The width is set to
                // that plus 16dp so the rounded background has room around the text.
                measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                val extra = dpToPx(16) * 1
                layoutParams = layoutParams.also { it.width = measuredWidth + extra }
                setBackgroundResource(R.drawable.rounded_rect1)
                backgroundTintList = ColorStateList.valueOf(ThemeConfig.primaryColor)
                makeVisible()
            } else {
                hide()
            }
        }

        // Watch progress
        binding.seekbar.apply {
            // The later setBgColor call sets the final background, which is onPrimaryColor.
            reset()
            setBgColor(Color.WHITE)
            setKnobColor(ThemeConfig.primaryColor)
            setProgressColor(ThemeConfig.primaryColor)
            setBgColor(ThemeConfig.onPrimaryColor)

            // The play icon and the progress appear only when shouldContinue is true. A null
            // duration or watched value falls back to 0.
            if (video.shouldContinue == true) {
                binding.iconPlay.makeVisible()
                setMax(video.duration ?: 0)
                setProgress(video.watched ?: 0)
                makeVisible()
            } else {
                binding.iconPlay.hide()
                hide()
            }
        }
    }

    /**
     * For the focused look, this raises the seek bar by a dimension margin and draws the
     * divider_cell foreground on the card. Passing false resets the margin to 0 and removes the
     * foreground. It does not depend on bindVideo.
     */
    fun setIsSelected(focused: Boolean) {
        val seekBar = binding.seekbar
        val card = binding.card

        if (focused) {
            seekBar.updateLayoutParams<MarginLayoutParams> {
                bottomMargin = resources.getDimension(R.dimen.bottom_margin_seek_bar).toInt()
            }
            card.foreground = ResourcesCompat.getDrawable(resources, R.drawable.divider_cell, null)
        } else {
            seekBar.updateLayoutParams<MarginLayoutParams> { bottomMargin = 0 }
            card.foreground = null
        }
    }
}

/*
 * Draws a TV playback control bar: play/pause, rewind, settings, favorite, speed and scale buttons
 * above a seekbar, with each button click passed to one PlaybackControlListener. Seeking is a mode
 * that starts when the seekbar is touched or gets a horizontal key. beginSeek fades the buttons
 * out, shows a time label and a preview thumbnail, and gives the seekbar a 156 dp top margin;
 * endSeek undoes this and reports whether the seek was cancelled. During that mode the seekbar
 * progress holds the target position in milliseconds, and setCurrentPosition calls from the player
 * are ignored. setDuration must run first to set the seekbar max and the progress ranges used to
 * place the label and thumbnail.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import ui.binding.PlaybackControlBinding
import connection.DimensionUtils
import connection.ThemeConfig
import logging.Logger
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.vod.Preview
import ui.DrawableFactory
import ui.ThumbnailProvider
import ui.dpToPx
import ui.makeInvisible
import ui.makeVisible

class WidgetPlaybackControl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Callbacks for user actions; onSeekStarted and onSeekFinished each fire once per seek mode,
     * because beginSeek and endSeek return early when the mode is already on or off.
     */
    interface PlaybackControlListener {

        fun onSeekStarted()

        /**
         * cancelled is true only when Back or Escape ends the seek while the seekbar lacks
         * accessibility focus; touch release and Enter pass false.
         */
        fun onSeekFinished(cancelled: Boolean)

        fun onPlayPauseClicked()

        fun onRewindClicked()

        fun onSettingsClicked()

        fun onScaleClicked()

        fun onSpeedClicked()

        fun onFavoriteClicked()
    }

    private companion object {
        /**
         * Step sizes are in milliseconds, matching the division by 1000 in the time labels, so the
         * default step moves 10 s.
         */
        private const val DEFAULT_SEEK_STEP = 10000
        private const val SPEED_FAST = 15000
        private const val SPEED_FASTER = 20000
        private const val SPEED_VERY_FAST = 30000
        private const val SPEED_ULTRA_FAST = 60000
        /**
         * After this many steps the step size moves up one level: 10 s, 15 s, 20 s, 30 s, and then
         * stays at 60 s.
         */
        private const val SPEED_CHANGE_AFTER = 5

        private const val ANIMATION_DURATION = 250L
    }

    /**
     * Main-looper handler used only to post the delayed seek-step reset, so it can be cleared as a
     * whole.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val binding = PlaybackControlBinding.inflate(LayoutInflater.from(context), this)

    private var listener: PlaybackControlListener? = null

    /**
     * True between beginSeek and endSeek; it gates Enter, Back, Up and Down handling and blocks
     * player position updates.
     */
    private var isSeeking = false
    private var seekPressCount = 0
    private var defaultSeekStep = DEFAULT_SEEK_STEP
    private var seekStep = DEFAULT_SEEK_STEP

    /**
     * Progress bounds (ms) over which the thumbnail's horizontal bias runs from 0 to 1; they stay
     * 0 until setDuration has run and the thumbnail has been laid out.
     */
    private var thumbStart = 0
    private var thumbEnd = 0
    private var thumbLength = 0

    /**
     * The same bounds as the thumb fields, but for the seek time label, which has a different
     * width.
     */
    private var seekTimeStart = 0
    private var seekTimeEnd = 0
    private var seekTimeLength = 0

    /**
     * Length of the media in ms, stored as Int; also used as the seekbar max and as the clamp
     * limit in seekTo.
     */
    private var duration: Int = 0

    private var settingsEnabled: Boolean = true

    private val thumbnailProvider = ThumbnailProvider(context)

    init {
        // setup behavior
        binding.play.setOnClickListener {
            listener?.onPlayPauseClicked()
        }
        binding.rewind.setOnClickListener {
            listener?.onRewindClicked()
        }
        binding.settings.setOnClickListener {
            listener?.onSettingsClicked()
        }
        binding.favorite.setOnClickListener {
            listener?.onFavoriteClicked()
        }

        // A focused button is tinted with the theme's on-primary colour, and an unfocused one is
        // tinted white.
        binding.play.setOnFocusChangeListener { _, hasFocus ->
            binding.play.setColorFilter(if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE)
        }
        binding.rewind.setOnFocusChangeListener { _, hasFocus ->
            binding.rewind.setColorFilter(if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE)
        }
        binding.settings.setOnFocusChangeListener { _, hasFocus ->
            binding.settings.setColorFilter(if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE)
        }
        binding.favorite.setOnFocusChangeListener { _, hasFocus ->
            binding.favorite.setColorFilter(if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE)
        }

        binding.playbackSpeed.setOnClickListener {
            listener?.onSpeedClicked()
        }

        binding.scale.setOnClickListener {
            listener?.onScaleClicked()
        }

        // A touch maps straight onto the seek mode: down starts it, each move jumps to the touched
        // spot, and up commits it as not cancelled.
        binding.seekbar.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                beginSeek()
            }
            else if (event.action == MotionEvent.ACTION_MOVE) {
                // The x fraction of the seekbar width is scaled by duration; for example x 250 on
                // a 1000 px bar with duration 600000 gives 150000 ms.
                val position = duration * (event.x / v.width.toFloat())
                seekTo(position.toInt())
            }
            else if (event.action == MotionEvent.ACTION_UP) {
                endSeek(false)
            }
            // All touch events are consumed, so the seekbar's own touch handling never runs.
            true
        }

        binding.seekbar.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_MEDIA_REWIND,
                    KeyEvent.KEYCODE_MINUS -> {
                        // Only ACTION_DOWN steps, so key repeats keep stepping; the matching
                        // ACTION_UP is still consumed and does not end the seek.
                        if (event?.action == KeyEvent.ACTION_DOWN) {
                            skipBackward()
                        }

                        Logger.log("KEYCODE_DPAD_LEFT")
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT,
                    KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
                    KeyEvent.KEYCODE_PLUS -> {
                        if (event?.action == KeyEvent.ACTION_DOWN) {
                            skipForward()
                        }

                        Logger.log("KEYCODE_DPAD_RIGHT")
                        return true
                    }
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        // Outside seek mode, Enter toggles play/pause on release and returns false
                        // so the event is not consumed here.
                        if (!isSeeking) {
                            if (event?.action == KeyEvent.ACTION_UP) {
                                listener?.onPlayPauseClicked()
                            }

                            return false
                        }
                        else if (event?.action == KeyEvent.ACTION_UP) {
                            endSeek(false)
                        }

                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // Vertical keys are swallowed only while seeking, which keeps focus on the
                        // seekbar until the seek is finished.
                        return isSeeking
                    }
                    KeyEvent.KEYCODE_BACK,
                    KeyEvent.KEYCODE_ESCAPE -> {
                        if (isSeeking) {
                            if (event?.action == KeyEvent.ACTION_UP) {
                                // Back on release ends the seek as cancelled, unless the seekbar
                                // has accessibility focus, in which case the target is committed.
                                endSeek(!binding.seekbar.isAccessibilityFocused)
                            }
                            return true
                        }
                        return false
                    }
                }
                return false
            }
        })

        val primaryColor = ThemeConfig.primaryColor
        // Each button gets its own selector instance built from the theme's primary colour.
        binding.rewind.background = DrawableFactory.createColorSelectorAlt(primaryColor, context)
        binding.play.background = DrawableFactory.createColorSelectorAlt(primaryColor, context)
        binding.settings.background = DrawableFactory.createColorSelectorAlt(primaryColor, context)
        binding.favorite.background = DrawableFactory.createColorSelectorAlt(primaryColor, context)
        binding.playbackSpeed.background = DrawableFactory.createColorSelectorAlt(primaryColor, context)
        binding.scale.background = DrawableFactory.createColorSelectorAlt(primaryColor, context)
    }

    /**
     * Sets up the progress range that the thumbnail can span. If the thumbnail is already measured
     * this is done now; otherwise it waits for the next layout pass.
     */
    private fun setupThumbLayout() {
        if (ViewCompat.isLaidOut(binding.thumb) && !binding.thumb.isLayoutRequested) {
            val thumbWidth = binding.thumb.width
            val seekbarWidth = binding.seekbar.width

            // How much thumb occupied space in whole seekbar
            val occupiedThumbSpace = (thumbWidth / 2).toFloat() / seekbarWidth

            thumbStart = (duration * occupiedThumbSpace).toInt()
            thumbEnd = duration - thumbStart
            thumbLength = duration - thumbStart * 2
        }
        else {
            binding.thumb.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself so it runs once; it reads duration when layout
                    // happens, not when it was added.
                    v.removeOnLayoutChangeListener(this)

                    val thumbWidth = binding.thumb.width
                    val seekbarWidth = binding.seekbar.width

                    // How much thumb occupied space in whole seekbar
                    val occupiedThumbSpace = (thumbWidth / 2).toFloat() / seekbarWidth

                    thumbStart = (duration * occupiedThumbSpace).toInt()
                    thumbEnd = duration - thumbStart
                    thumbLength = duration - thumbStart * 2
                }
            })
        }
    }

    /**
     * Same calculation as setupThumbLayout, but using the seek time label's width to fill the
     * seekTime bounds.
     */
    private fun setupSeekTimeLayout() {
        if (ViewCompat.isLaidOut(binding.seekTime) && !binding.seekTime.isLayoutRequested) {
            val thumbWidth = binding.seekTime.width
            val seekbarWidth = binding.seekbar.width

            // How much seek time label occupied space in whole seekbar
            val occupiedThumbSpace = (thumbWidth / 2).toFloat() / seekbarWidth

            seekTimeStart = (duration * occupiedThumbSpace).toInt()
            seekTimeEnd = duration - seekTimeStart
            seekTimeLength = duration - seekTimeStart * 2
        }
        else {
            binding.seekTime.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)

                    val thumbWidth = binding.seekTime.width
                    val seekbarWidth = binding.seekbar.width

                    // How much seek time label occupied space in whole seekbar
                    val occupiedThumbSpace = (thumbWidth / 2).toFloat() / seekbarWidth

                    seekTimeStart = (duration * occupiedThumbSpace).toInt()
                    seekTimeEnd = duration - seekTimeStart
                    seekTimeLength = duration - seekTimeStart * 2
                }
            })
        }
    }

    /**
     * Returns true both when the mode starts and when it was already on; the rest of the body runs
     * only on the first call.
     */
    private fun beginSeek(): Boolean {
        if (isSeeking) {
            return true
        }

        isSeeking = true
        listener?.onSeekStarted()

        // The scale button is not in this fade list, so it stays visible while seeking.
        binding.timeText.animate().alpha(0f).setDuration(ANIMATION_DURATION).start()
        binding.play.animate().alpha(0f).setDuration(ANIMATION_DURATION).start()
        binding.rewind.animate().alpha(0f).setDuration(ANIMATION_DURATION).start()
        binding.settings.animate().alpha(0f).setDuration(ANIMATION_DURATION).start()
        binding.favorite.animate().alpha(0f).setDuration(ANIMATION_DURATION).start()
        binding.playbackSpeed.animate().alpha(0f).setDuration(ANIMATION_DURATION).start()

        // The label and thumbnail are set to the current progress before they fade in, so they
        // never show a stale position.
        updateSeekTimeLabel(binding.seekbar.progress)
        updateThumb(binding.seekbar.progress)

        binding.seekTime.animate().alpha(1f).setDuration(ANIMATION_DURATION).start()
        binding.thumb.animate().alpha(1f).setDuration(ANIMATION_DURATION).start()

        // The margin is changed by reassigning layoutParams so that the layout change is applied.
        val layout = binding.seekbar.layoutParams as ConstraintLayout.LayoutParams
        layout.topMargin = DimensionUtils.dpToPx(context, 156)
        binding.seekbar.layoutParams = layout

        return true
    }

    /**
     * Ends the mode and restores the normal layout; the time text keeps its old value until the
     * next setCurrentPosition call.
     */
    private fun endSeek(cancelled: Boolean) {
        if (!isSeeking) {
            return
        }

        isSeeking = false
        listener?.onSeekFinished(cancelled)

        binding.timeText.animate().alpha(1f).setDuration(ANIMATION_DURATION).start()
        binding.play.animate().alpha(1f).setDuration(ANIMATION_DURATION).start()
        binding.rewind.animate().alpha(1f).setDuration(ANIMATION_DURATION).start()
        // A disabled settings button goes back to the 0.7 alpha that setSettingsEnabled gives it,
        // not to full opacity.
        binding.settings.animate().alpha(if (settingsEnabled) 1f else 0.7f).setDuration(ANIMATION_DURATION).start()
        binding.favorite.animate().alpha(1f).setDuration(ANIMATION_DURATION).start()
        binding.playbackSpeed.animate().alpha(1f).setDuration(ANIMATION_DURATION).start()
        binding.seekTime.animate().alpha(0f).setDuration(ANIMATION_DURATION).start()
        binding.thumb.animate().alpha(0f).setDuration(ANIMATION_DURATION).start()

        val layout = binding.seekbar.layoutParams as ConstraintLayout.LayoutParams
        layout.topMargin = 0
        binding.seekbar.layoutParams = layout
    }

    /**
     * Clamps the target to 0..duration, then moves the seekbar, the label and the thumbnail
     * together.
     */
    private fun seekTo(progress: Int) {
        val progress =
                if (progress < 0) 0
                else if (progress > duration) duration
                else progress

        binding.seekbar.progress = progress
        updateSeekTimeLabel(progress)
        updateThumb(progress)
    }

    /**
     * Each call counts one step; on every fifth call the step grows one level and the counter
     * resets. The timer below restores only seekStep, so seekPressCount keeps its count.
     */
    private fun stepSeek(forward: Boolean) {
        // increase step counter
        seekPressCount++
        if (seekPressCount >= SPEED_CHANGE_AFTER) {
            // increase seek step
            seekStep = when(seekStep) {
                DEFAULT_SEEK_STEP -> SPEED_FAST
                SPEED_FAST -> SPEED_FASTER
                SPEED_FASTER -> SPEED_VERY_FAST
                else -> SPEED_ULTRA_FAST
            }

            // reset step counter
            seekPressCount = 0
        }

        Logger.log("seekStep $seekStep")

        // Any pending reset is dropped and a new one is posted, so the larger step lasts as long
        // as presses come less than 500 ms apart.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            // reset seek step
            seekStep = defaultSeekStep
        }, 500)

        // calculate target position
        seekTo(binding.seekbar.progress + if(forward) seekStep else -seekStep)
    }

    /**
     * Formats progress as hh:mm:ss and sets the label's horizontal bias from the seekTime bounds.
     */
    private fun updateSeekTimeLabel(progress: Int) {
        // update seek time
        val s = progress / 1000 % 60
        val m = progress / 1000 / 60 % 60
        // Hours are taken modulo 24; for example 3725000 ms shows as 01:02:05.
        val h = progress / 1000 / 3600 % 24

        binding.seekTime.text = String.format("%02d:%02d:%02d", h, m, s)

        // update seek time position
        var fraction =
                if (progress < seekTimeStart) 0f
                else if (progress > seekTimeEnd) 1f
                else (progress.toFloat() - seekTimeStart) / seekTimeLength
        val layout = binding.seekTime.layoutParams as ConstraintLayout.LayoutParams
        layout.horizontalBias = fraction
        binding.seekTime.layoutParams = layout
    }

    private fun updateThumb(progress: Int) {
        // If there is no bitmap for this progress the thumbnail is made invisible, but its
        // position is still updated.
        val bitmap = thumbnailProvider.getThumbnail(progress)
        if (bitmap != null) {
            Logger.log("bitmap is NOT null")
            binding.thumb.makeVisible()
            binding.thumbImage.makeVisible()
            binding.thumbImage.setImageBitmap(bitmap)
        }
        else {
            Logger.log("bitmap is NULL")
            binding.thumb.makeInvisible()
        }

        var fraction =
                if (progress < thumbStart) 0f
                else if (progress > thumbEnd) 1f
                else (progress.toFloat() - thumbStart) / thumbLength

        Logger.log("bias $fraction, p $progress, s $thumbStart, e $thumbEnd, l $thumbLength")

        val layout = binding.thumb.layoutParams as ConstraintLayout.LayoutParams
        layout.horizontalBias = fraction
        binding.thumb.layoutParams = layout
    }

    /**
     * Builds "current / total" from the seekbar progress and max, both read as milliseconds.
     */
    private fun updateTimeText() {
        val position = binding.seekbar.progress
        val s = position / 1000 % 60
        val m = position / 1000 / 60 % 60
        val h = position / 1000 / 3600 % 24
        val currentTime = String.format("%02d:%02d:%02d", h, m, s)

        // This local duration is in seconds and shadows the millisecond field.
        val duration = binding.seekbar.max / 1000
        Logger.log("currentSecond ${position / 1000}, totalSeconds $duration")

        val ds = duration % 60
        val dm = duration / 60 % 60
        val dh = duration / 3600 % 24
        val totalTime = String.format("%02d:%02d:%02d", dh, dm, ds)

        binding.timeText.text = "$currentTime / $totalTime"
    }


    /**
     * The play button, which callers can use as the default focus target.
     */
    val focusDefView: ImageView
        get() = binding.play


    /**
     * While seeking this is the pending target, not the player's position.
     */
    val progress: Long
        get() = binding.seekbar.progress.toLong()


    /**
     * Enters seek mode if needed, then takes one backward step; beginSeek returns true in every
     * path shown.
     */
    fun skipBackward(): Boolean {
        if (!beginSeek()) {
            return false
        }

        stepSeek(false)

        return true
    }

    fun skipForward(): Boolean {
        beginSeek()

        if (!beginSeek()) {
            return false
        }

        stepSeek(true)

        return true
    }

    /**
     * Enter or centre press starts or continues stepping in the given direction, and release
     * commits the seek. It always returns false, so the caller's own handling still runs.
     */
    fun handleKey(forward: Boolean, keyCode: Int, event: KeyEvent): Boolean {
        // force seeking on enter
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (forward) skipForward() else skipBackward()
            }
            else if (event.action == KeyEvent.ACTION_UP) {
                endSeek(false)
            }
        }

        return false
    }

    fun requestPlayFocus() {
        binding.play.requestFocus()
    }

    /**
     * Clears the pending step reset so no callback runs after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    fun setBufferedPosition(position: Int) {
        binding.seekbar.secondaryProgress = position
    }

    /**
     * Player updates are ignored while seeking so they do not overwrite the target the user is
     * choosing.
     */
    fun setCurrentPosition(position: Int) {
        // do not update current position while seeking
        if (isSeeking) {
            return
        }

        binding.seekbar.progress = position
        updateTimeText()
    }

    /**
     * The Long is converted to Int before use. The label and thumbnail bounds are recomputed
     * because they scale with duration.
     */
    fun setDuration(duration: Long) {
        Logger.log("setDuration $duration")
        this.duration = duration.toInt()
        binding.seekbar.max = this.duration

        setupSeekTimeLayout()
        setupThumbLayout()
    }

    fun setFavorites(add: Boolean) {
        binding.favorite.setImageResource(if (add) R.drawable.ic_heart else R.drawable.ic_heart_outline)
    }

    fun setIsPlaying(playing: Boolean) {
        if (playing) {
            binding.play.setImageResource(R.drawable.ic_pause)
        }
        else {
            binding.play.setImageResource(R.drawable.ic_play)
        }
    }

    fun setListener(listener: PlaybackControlListener) {
        this.listener = listener
    }

    /**
     * A null preview is ignored, and the provider is left as it was.
     */
    fun setPreview(preview: Preview?) {
        if (preview != null) {
            thumbnailProvider.setPreview(preview)
        }
    }

    fun setProgressColor(color: Int) {
        binding.seekbar.setProgressColor(color)
    }

    /**
     * The 8 dp right margin on the speed button is set only while the scale button is shown; when
     * scale is GONE it is 0.
     */
    fun setScaleEnabled(enabled: Boolean) {
        binding.scale.visibility = if (enabled) { VISIBLE } else { GONE }

        val layout = binding.playbackSpeed.layoutParams as ViewGroup.MarginLayoutParams
        layout.rightMargin = if (enabled) { dpToPx(8) } else { 0 }
        binding.playbackSpeed.layoutParams = layout
    }

    /**
     * The stored flag lets endSeek restore the dimmed alpha; a disabled settings button also
     * cannot take focus.
     */
    fun setSettingsEnabled(enabled: Boolean) {
        settingsEnabled = enabled

        binding.settings.isFocusable = enabled
        binding.settings.alpha = if (enabled) 1f else 0.7f
    }
}

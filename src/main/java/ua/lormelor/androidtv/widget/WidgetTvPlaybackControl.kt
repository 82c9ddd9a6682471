/*
 * A TV player's on-screen control bar. It holds a seek bar with time labels, transport buttons,
 * channel shortcuts and option buttons, and passes user actions to a single PlaybackListener. The
 * host pushes player state in through setters: duration, current and buffered position, limit,
 * playback type, channels and enabled flags. Touch and key handlers on the seek bar and on the
 * rewind and forward buttons drive a local seek that runs from startSeek to stopSeek. While the
 * seeking flag is set, player position updates are ignored, the other controls fade out and a
 * floating time label follows the chosen position. Several setters rewire nextFocus ids so that
 * D-pad focus skips hidden buttons.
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
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import ui.binding.WidgetTvPlaybackControlBinding
import logging.Logger
import java.util.Date
import ua.lormelor.common.models.Channel
import ui.dpToPx
import ui.hide
import ui.loadImage
import ui.makeVisible

class WidgetTvPlaybackControl (context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Picks how the bar presents the stream: ARCHIVE gets its own icon, color and 16 dp icon size,
     * NO_ARCHIVE makes the seek bar unfocusable, and every type except AIR shows the speed button.
     */
    enum class PlaybackType {
        NO_ARCHIVE,
        AIR,
        ARCHIVE,
    }

    private companion object

    private val binding = WidgetTvPlaybackControlBinding.inflate(LayoutInflater.from(context), this)
    var listener: PlaybackListener? = null
    /**
     * True from startSeek until stopSeek. While it is set, setCurrentPosition is ignored, so
     * player updates cannot overwrite the position being chosen.
     */
    private var seeking = false
    /**
     * Counts seekBy calls that arrive less than 500 ms apart. It drives the growth of seekStep and
     * is reset by the handler or on every fifth step.
     */
    private var seekCount = 0
    /**
     * seekStart, seekEnd and seekWidth are in progress units (ms) and are filled by
     * updateSeekTimeLayout. They map a position onto the floating label's horizontal bias.
     */
    private var seekStart = 0
    private var seekEnd = 0
    private var seekWidth = 0
    /**
     * Mirrors seekbar.max and is set through setDuration. While it is 0, updateProgress clamps
     * every position to 0.
     */
    private var duration = 0
    /**
     * Upper bound for the seek position in ms. Values below 1 mean no bound, because
     * updateProgress checks limit >= 1.
     */
    private var limit: Long = 0
    private var ready = true
    /**
     * Starting seek step in ms, restored by the reset that seekBy posts.
     */
    private var defaultSeekStep = 10_000
    private var seekStep = defaultSeekStep
    /**
     * Runs on the main thread, so the delayed step reset touches the same fields as the key and
     * touch handlers.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var playbackType = PlaybackType.AIR

    /**
     * Switches the icon's color filter between two fixed colors depending on whether the view has
     * focus.
     */
    private fun applyFocusTint(iv: ImageView, v: View, hasFocus: Boolean) {
        val color = if (hasFocus) -0x1000000 else -0x1
        iv.setColorFilter(color)
    }

    private fun onNextChannelClick(channel: Channel, v: View) {
        listener?.onNextChannelSelected(channel)
    }

    private fun onPrevChannelClick(channel: Channel, v: View) {
        listener?.onNextChannelSelected(channel)
    }

    // Progress range in which the seek time label can follow the position without leaving the bar
    private fun updateSeekTimeLayout() {
        // Converts half the label's width into progress units so the label's centre stays over the
        // bar. Example: label 100 px, bar 1000 px, duration 600000 gives offset 30000, seekStart
        // 30000, seekEnd 570000 and seekWidth 540000.
        if (ViewCompat.isLaidOut(binding.seekTime) && !binding.seekTime.isLayoutRequested) {
            val labelParent = (binding.seekTime.width / 2).toFloat()
            val parent = binding.seekbar.width.toFloat()
            val offset = (labelParent / parent * duration).toInt()
            seekStart = offset
            seekEnd = duration - offset
            seekWidth = duration - offset * 2
        } else {
            // Before the label has been measured its width is not usable, so the same calculation
            // waits for the next layout pass.
            binding.seekTime.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removed first, so the values are computed once per setDuration call rather
                    // than on every later relayout.
                    v.removeOnLayoutChangeListener(this)
                    val labelParent = (binding.seekTime.width / 2).toFloat()
                    val parent = binding.seekbar.width.toFloat()
                    val offset =
                        (labelParent / parent * duration).toInt()
                    seekStart = offset
                    seekEnd = duration - offset
                    seekWidth = duration - offset * 2
                }
            })
        }
    }

    /**
     * Idempotent: repeated key-down events only notify the listener and fade the controls on the
     * first call. It returns true in every path.
     */
    private fun startSeek(): Boolean {
        if (seeking) {
            return true
        }
        Logger.log("startSeek")
        seeking = true
        listener?.onSeekStarted()
        setControlsAlpha(0f)
        binding.seekTime.animate().alpha(1f).setDuration(250).start()
        return true
    }

    /**
     * Does nothing unless a seek is active, so Enter, Back or touch-up without a prior seek send
     * no onSeekStopped. canceled is passed to the listener unchanged.
     */
    private fun stopSeek(canceled: Boolean) {
        if (!seeking) {
            return
        }
        Logger.log("stopSeek canceled $canceled")
        seeking = false
        listener?.onSeekStopped(canceled)
        setControlsAlpha(1f)
        binding.seekTime.animate().alpha(0f).setDuration(250).start()
    }

    /**
     * Clamps the requested position before it reaches the bar and the label. Negative values
     * become 0 and values over duration become duration.
     */
    private fun updateProgress(progress: Int) {
        Logger.log("updateProgress $progress")
        var progress = progress
        if (progress < 0) {
            progress = 0
        } else if (progress > duration) {
            progress = duration
        } else if (limit >= 1 && limit < progress) {
            progress = limit.toInt()
        }
        binding.seekbar.progress = progress
        updateSeekTimeLabel(progress)
    }

    /**
     * Formats the position as HH:MM:SS with hours taken modulo 24. Example: 3723500 ms gives 3723
     * s and the text 01:02:03.
     */
    private fun updateSeekTimeLabel(timeMs: Int) {
        val timeSec = timeMs / 1000
        val sec = timeSec % 60
        val min = timeSec / 60 % 60
        val hr = timeSec / 3600 % 24
        binding.seekTime.text = String.format(
            "%02d:%02d:%02d",
            hr,
            min, sec
        )
        // Positions inside the edge margins pin the label to the ends. Otherwise the label moves
        // linearly: with the numbers from updateSeekTimeLayout, 300000 ms gives (300000 - 30000) /
        // 540000 = 0.5.
        val progressFloat = if (timeMs < seekStart) {
            0f
        } else if (timeMs > seekEnd) {
            1f
        } else {
            (timeMs - seekStart) / seekWidth.toFloat()
        }
        // Setting layoutParams back is what makes the changed horizontalBias take effect in the
        // ConstraintLayout.
        val lp = binding.seekTime.layoutParams as ConstraintLayout.LayoutParams
        lp.horizontalBias = progressFloat
        binding.seekTime.layoutParams = lp
    }

    /**
     * Builds the "current / total" text from the bar's own progress and max, so it reflects
     * whatever setCurrentPosition or setDuration last wrote. Hours use a single minimum digit, for
     * example 0:05:07 / 1:30:00.
     */
    private fun updateTimeLabels() {
        val currentTimeSec = binding.seekbar.progress / 1000
        val currentSec = currentTimeSec % 60
        val currentMin = currentTimeSec / 60 % 60
        val currentHr = currentTimeSec / 3600 % 24
        val currentTime = String.format(
            "%01d:%02d:%02d",
            currentHr,
            currentMin, currentSec
        )
        val durationTimeSec = binding.seekbar.max / 1000
        val durationSec = durationTimeSec % 60
        val durationMin = durationTimeSec / 60 % 60
        val durationHr = durationTimeSec / 3600 % 24
        val durationTime = String.format(
            "%01d:%02d:%02d",
            durationHr,
            durationMin, durationSec
        )
        binding.progressTime.text = "$currentTime / $durationTime"
    }

    /**
     * Fades the control row out at seek start and back in at seek end, over 250 ms in both
     * directions.
     */
    private fun setControlsAlpha(alpha: Float) {
        binding.previousChannel.animate().alpha(alpha).setDuration(250).start()
        binding.epg.animate().alpha(alpha).setDuration(250).start()
        binding.record.animate().alpha(alpha).setDuration(250).start()
        // A disabled next-channel button keeps alpha 0 from setNextChannel, so fading it back in
        // is skipped and it stays invisible.
        if (binding.nextChannel.isEnabled) binding.nextChannel.animate().alpha(alpha).setDuration(250).start()
        binding.aspect.animate().alpha(alpha).setDuration(250).start()
        binding.quality.animate().alpha(alpha).setDuration(250).start()
        binding.progressTime.animate().alpha(alpha).setDuration(250).start()
        binding.subtitles.animate().alpha(alpha).setDuration(250).start()
        binding.skipPrevious.animate().alpha(alpha).setDuration(250).start()
        binding.fastRewind.animate().alpha(alpha).setDuration(250).start()
        binding.playPause.animate().alpha(alpha).setDuration(250).start()
        binding.fastForward.animate().alpha(alpha).setDuration(250).start()
        binding.skipNext.animate().alpha(alpha).setDuration(250).start()
        binding.settings.animate().alpha(alpha).setDuration(250).start()
        binding.favorite.animate().alpha(alpha).setDuration(250).start()
        binding.playbackSpeed.animate().alpha(alpha).setDuration(250).start()
        binding.info.animate().alpha(alpha).setDuration(250).start()
        binding.clock.animate().alpha(alpha).setDuration(250).start()
        binding.scale.animate().alpha(alpha).setDuration(250).start()
    }

    fun getProgress(): Long {
        return binding.seekbar.progress.toLong()
    }

    /**
     * Enters seek mode if needed, then moves back one step. Seek mode lasts until stopSeek is
     * called by a key-up, Back or touch-up.
     */
    private fun seekBackward(): Boolean {
        if (!startSeek()) {
            return false
        }
        seekBy(false)
        return true
    }

    private fun seekForward(): Boolean {
        startSeek()
        if (!startSeek()) {
            return false
        }
        seekBy(true)
        return true
    }

    /**
     * Focusability, enabled state and alpha change together, so a disabled control is dimmed and
     * skipped by D-pad navigation. Passing 0 as disabledAlpha hides it while it keeps its place in
     * the layout.
     */
    private fun setViewEnabled(view: View, enabled: Boolean, disabledAlpha: Float = 0.5f) {
        view.isFocusable = enabled
        view.isEnabled = enabled
        view.alpha = if (enabled) 1f else disabledAlpha
    }

    /**
     * Uses the device's 12- or 24-hour preference through DateFormat.getTimeFormat. It updates
     * only when called.
     */
    fun updateClock() {
        val fmt = android.text.format.DateFormat.getTimeFormat(context)
        binding.clock.text = fmt.format(Date())
    }

    // Every fifth step in a row grows the seek step; it falls back after a short pause
    fun seekBy(forward: Boolean) {
        // Example with calls less than 500 ms apart: calls 1 to 4 move 10 s each, call 5 raises
        // the step to 15 s and moves 15 s, calls 6 to 9 move 15 s and call 10 moves 20 s. From 30
        // s the next step is 60 s, which then stays.
        seekCount++
        if (seekCount >= 5) {
            // The ladder matches literal values, so a step not listed here jumps straight to
            // 60000.
            seekStep = when (seekStep) {
                10000 -> 15000
                15000 -> 20000
                20000 -> 30000
                else -> 60000
            }
            // The count starts again here; a pause also resets the count and the step.
            seekCount = 0
        }
        // Drops the previously scheduled reset, so the step returns to its default only after 500
        // ms without another seekBy.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            seekStep = defaultSeekStep
            seekCount = 0
        }, 500)
        // Seeks from the bar's current progress, so successive steps accumulate. updateProgress
        // clamps the result.
        updateProgress(binding.seekbar.progress + if (forward) seekStep else -seekStep)
    }

    /**
     * playPause is focusable only while setControlsEnabled(true) is in effect. Otherwise epg
     * becomes the default. requestDefaultFocus applies the same rule.
     */
    fun getFocusDefView(): View {
        Logger.log("getFocusDefView")
        return if (binding.playPause.isFocusable) binding.playPause else binding.epg
    }

    /**
     * Buffered position is shown as the bar's secondary progress, in the same ms units as
     * progress.
     */
    fun setBufferedPosition(bufferedPosition: Long) {
        binding.seekbar.secondaryProgress = bufferedPosition.toInt()
    }

    fun setControlsEnabled(enabled: Boolean) {
        setViewEnabled(binding.skipPrevious, enabled)
        setViewEnabled(binding.fastRewind, enabled)
        setViewEnabled(binding.seekbar, enabled)
        setViewEnabled(binding.fastForward, enabled)
        setViewEnabled(binding.skipNext, enabled)
        // Moving down from the bar goes to play/pause when transport is enabled, else to settings
        // if that is enabled, else to favorite.
        val viewId =
            if (enabled) binding.playPause.id else if (binding.settings.isEnabled) binding.settings.id else binding.favorite.id
        binding.seekbar.nextFocusDownId = viewId
        setViewEnabled(binding.playPause, enabled)
    }

    fun setControlsVisible(visible: Boolean) {
        setControlsEnabled(visible)
        // INVISIBLE rather than GONE keeps the buttons' space, so the constraint layout does not
        // shift when transport is hidden.
        val visibility = if (visible) View.VISIBLE else INVISIBLE
        binding.skipPrevious.visibility = visibility
        binding.fastRewind.visibility = visibility
        binding.fastForward.visibility = visibility
        binding.skipNext.visibility = visibility
        binding.playPause.visibility = visibility
    }

    fun setCurrentPosition(currentPosition: Long) {
        // The player keeps reporting its position during a seek, and this early return keeps those
        // reports from overriding the user's pending position.
        if (seeking) {
            return
        }
        binding.seekbar.progress = currentPosition.toInt()
        updateTimeLabels()
    }

    fun setDuration(duration: Long) {
        val durationInt = duration.toInt()
        // Skipped when unchanged, so repeated calls with the same duration do not recompute the
        // label layout.
        if (this.duration == durationInt) {
            return
        }
        this.duration = durationInt
        binding.seekbar.max = durationInt
        updateSeekTimeLayout()
    }

    fun setFastForwardEnabled(enabled: Boolean) {
        setViewEnabled(binding.fastForward, enabled)
    }

    /**
     * Also re-links the left and right focus between nextChannel and aspect so that a hidden info
     * button is skipped.
     */
    fun setInfoVisible(visible: Boolean) {
        if (visible) {
            binding.info.makeVisible()
            binding.nextChannel.nextFocusRightId = binding.info.id
            binding.aspect.nextFocusLeftId = binding.info.id
        } else {
            binding.info.hide()
            binding.nextChannel.nextFocusRightId = binding.aspect.id
            binding.aspect.nextFocusLeftId = binding.nextChannel.id
        }
    }

    fun setIsFavorite(value: Boolean) {
        binding.favorite.setImageResource(if (value) 2131231029 else 2131231030)
    }

    fun setIsPlaying(value: Boolean) {
        binding.playPause.setImageResource(if (value) 2131231085 else 2131231089)
    }

    fun setLimit(limit: Long) {
        this.limit = limit
    }

    /**
     * A click passes the captured channel to the listener. Null disables the button with alpha 0,
     * hiding it without a layout change.
     */
    fun setNextChannel(channel: Channel?) {
        if (channel != null) {
            setViewEnabled(binding.nextChannel, true)
            binding.nextChannelIcon.loadImage(channel.image)
            binding.nextChannel.tag = channel.name
            binding.nextChannel.setOnClickListener { v -> onNextChannelClick(channel, v) }
        } else {
            setViewEnabled(binding.nextChannel, false, 0f)
        }
    }

    /**
     * Also re-enables or disables seek bar focus and speed visibility, so it should be called
     * whenever the stream type changes.
     */
    fun setPlaybackType(playbackType: PlaybackType) {
        Logger.log("setAirState $playbackType")
        this.playbackType = playbackType
        val color: Int
        val drawableRes: Int
        val textRes: Int
        var sizeDp = 6
        // Only ARCHIVE gets the larger 16 dp icon and a theme color. AIR and NO_ARCHIVE share the
        // red 6 dp indicator and the same text.
        if (playbackType == PlaybackType.ARCHIVE) {
            color = ResourcesCompat.getColor(context.resources, 2131099802, null)
            drawableRes = 2131231023
            textRes = 2131886147
            sizeDp = 16
        } else {
            color = Color.RED
            drawableRes = 2131231084
            textRes = 2131886560
        }
        binding.playbackTypeIcon.setImageResource(drawableRes)
        binding.playbackTypeIcon.setColorFilter(color)
        val sizePx = dpToPx(sizeDp)
        val iconParams = binding.playbackTypeIcon.layoutParams
        iconParams.width = sizePx
        iconParams.height = sizePx
        binding.playbackTypeIcon.layoutParams = iconParams
        binding.playbackTypeTitle.setText(textRes)
        // With NO_ARCHIVE the bar cannot take focus, so its key listener cannot start a key-driven
        // seek.
        val enabled = playbackType != PlaybackType.NO_ARCHIVE
        binding.seekbar.isFocusable = enabled
        binding.seekbar.isFocusableInTouchMode = enabled
        setSpeedVisibility(playbackType != PlaybackType.AIR)
    }

    /**
     * Shows or hides the previous-channel button and re-links epg and scale focus around it.
     */
    fun setPrevChannel(channel: Channel?) {
        if (channel != null) {
            binding.previousChannel.makeVisible()
            binding.previousChannelIcon.loadImage(channel.image)
            binding.previousChannel.tag = channel.name
            binding.previousChannel.setOnClickListener { v -> onPrevChannelClick(channel, v) }
            binding.epg.nextFocusLeftId = binding.previousChannel.id
            binding.scale.nextFocusRightId = binding.previousChannel.id
        } else {
            binding.previousChannel.hide()
            binding.epg.nextFocusLeftId = binding.scale.id
            binding.scale.nextFocusRightId = binding.epg.id
        }
    }

    fun setProgressColor(color: Int) {
        binding.seekbar.setProgressColor(color)
        binding.seekbar.setKnobColor(color)
    }

    /**
     * Tints the quality icon with one of two fixed colors depending on alert.
     */
    fun setQuality(alert: Boolean) {
        binding.quality.setColorFilter(if (alert) -0x10000 else -0x1)
    }

    fun setScaleEnabled(enabled: Boolean) {
        setViewEnabled(binding.scale, enabled)
    }

    fun setSettingsEnabled(enabled: Boolean) {
        setViewEnabled(binding.settings, enabled)
    }

    fun setSkipNextEnabled(enabled: Boolean) {
        setViewEnabled(binding.skipNext, enabled)
    }

    fun setSkipPreviousEnabled(enabled: Boolean) {
        setViewEnabled(binding.skipPrevious, enabled)
    }

    /**
     * Re-links skipNext and favorite focus so that a hidden speed button is skipped.
     */
    fun setSpeedVisibility(visible: Boolean) {
        if (visible) {
            binding.playbackSpeed.makeVisible()
            binding.skipNext.nextFocusRightId = binding.playbackSpeed.id
            binding.favorite.nextFocusLeftId = binding.playbackSpeed.id
        } else {
            binding.playbackSpeed.hide()
            binding.skipNext.nextFocusRightId = binding.favorite.id
            binding.favorite.nextFocusLeftId = binding.skipNext.id
        }
    }

    /**
     * Drives a seek from the fast rewind and fast forward buttons. Each key-down, including
     * auto-repeats of a held key, moves one step, so the step grows while the key is held. Key-up
     * ends the seek as not canceled.
     */
    fun dispatchSeekKey(
        ltr: Boolean,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (ltr) {
                    seekForward()
                } else {
                    seekBackward()
                }
            } else if (event.action == KeyEvent.ACTION_UP) {
                stopSeek(false)
            }
        }
        // The event is never consumed, so the button's normal key handling still runs.
        return false
    }

    fun requestDefaultFocus() {
        if (binding.playPause.isFocusable) binding.playPause.requestFocus()
        else binding.epg.requestFocus()
    }

    /**
     * Receives the actions the bar passes on. onSeekStarted and onSeekStopped bracket a seek, and
     * the position chosen during it can be read with getProgress.
     */
    interface PlaybackListener {
        fun onNextChannelSelected(channel: Channel?)
        fun onSeekStarted()
        fun onSeekStopped(canceled: Boolean)
        fun onAspectClick()
        fun onPlaybackSpeedClick()
        fun onPlayPauseClick()
        fun onSkipPreviousClick()
        fun onSkipNextClick()
        fun onEpgClick()
        fun onRecordClick()
        fun onFavoriteClick()
        fun onQualityClick()
        fun onSettingsClick()
        fun onInfoClick()
        fun onSubtitlesClick()
        fun onScaleClick()
    }

    init {

        // A touch maps to a seek: down starts it, move sets the position from the finger's x
        // fraction of the bar width, and up ends it as not canceled.
        binding.seekbar.setOnTouchListener { view: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                startSeek()
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                // x can fall outside the view while dragging; updateProgress clamps the resulting
                // negative or oversized value.
                val progressFloat = event.x / view.width
                updateProgress((duration * progressFloat).toInt())
            } else if (event.action == MotionEvent.ACTION_UP) {
                stopSeek(false)
            }
            // Every touch is consumed, so the bar's own touch handling never runs.
            return@setOnTouchListener true
        }

        // Seeking by D-pad, media and +/- keys; Enter and Back finish an active seek
        binding.seekbar.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent? ->
            val down = event != null && event.action == KeyEvent.ACTION_DOWN
            val up = event != null && event.action == KeyEvent.ACTION_UP
            when (keyCode) {
                // Consumed while seeking so that vertical focus moves cannot leave the bar in the
                // middle of a seek. Otherwise the event passes through and focus moves normally.
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> seeking
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MINUS -> {

                    if (down) {
                        seekBackward()
                    }
                    Logger.log("KEYCODE_DPAD_LEFT")
                    true
                }

                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_PLUS -> {

                    if (down) {
                        seekForward()
                    }
                    Logger.log("KEYCODE_DPAD_RIGHT")
                    true
                }

                // Enter during a seek confirms it on key-up. Outside a seek, key-up toggles
                // play/pause but the event stays unconsumed.
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> if (seeking) {
                    if (up) {
                        stopSeek(false)
                    }
                    true
                } else {
                    if (up) {
                        listener?.onPlayPauseClick()
                    }
                    false
                }

                // Back is consumed only during a seek. On key-up it ends the seek, reported as
                // canceled unless the bar has accessibility focus.
                KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_BACK -> {

                    if (!seeking) {
                        false
                    } else {
                        if (up) {
                            stopSeek(!binding.seekbar.isAccessibilityFocused)
                        }
                        true
                    }
                }

                else -> false
            }
        }
        binding.epg.setOnClickListener { v: View ->
            listener?.onEpgClick()
        }
        binding.record.setOnClickListener { v: View ->
            listener?.onRecordClick()
        }
        binding.favorite.setOnClickListener { v: View ->
            listener?.onFavoriteClick()
        }
        binding.quality.setOnClickListener { v: View ->
            listener?.onQualityClick()
        }
        binding.aspect.setOnClickListener { v: View ->
            listener?.onAspectClick()
        }
        binding.info.setOnClickListener { v: View ->
            listener?.onInfoClick()
        }
        binding.subtitles.setOnClickListener { v: View ->
            listener?.onSubtitlesClick()
        }
        binding.scale.setOnClickListener { v: View ->
            listener?.onScaleClick()
        }
        binding.settings.setOnClickListener { v: View ->
            listener?.onSettingsClick()
        }
        binding.playbackSpeed.setOnClickListener { v: View ->
            listener?.onPlaybackSpeedClick()
        }
        binding.skipPrevious.setOnClickListener { v: View ->
            listener?.onSkipPreviousClick()
        }
        // Only the Enter and D-pad-center keys have an effect on these buttons. Other keys go
        // through dispatchSeekKey without any action.
        binding.fastRewind.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent ->
            dispatchSeekKey(false, keyCode, event)
        }
        binding.fastForward.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent ->
            dispatchSeekKey(true, keyCode, event)
        }
        binding.skipNext.setOnClickListener { v: View ->
            listener?.onSkipNextClick()
        }
        binding.playPause.setOnClickListener { v: View ->
            listener?.onPlayPauseClick()
        }
        // Track height, track height while active and knob radius are set in dp, converted to
        // pixels for this screen.
        binding.seekbar.barHeight = dpToPx(6)
        binding.seekbar.activeBarHeight = dpToPx(8)
        binding.seekbar.activeRadius = dpToPx(10)
    }

    /**
     * Installs applyFocusTint as the focus listener of this ImageView.
     */
    private fun ImageView.setImageFocusListener() {
        this.setOnFocusChangeListener { v, hasFocus -> applyFocusTint(this, v, hasFocus) }
    }
}

/*
 * onCreate builds the player, takes the category and channel from the extras, and wires the focus,
 * control and error listeners before loadChannel runs in a coroutine. Live playback goes through
 * onChannelChanged and archive playback through playChannelFrom; both set channel2, playbackMode,
 * startPosition and program before startPlayback asks the CAS for a URL and plays it. CAS errors
 * and lost connections stop the player and show errorView. Channel changes from the strip, the
 * guide, the controls and the error screen pass through gate for adult channels. progressUpdater
 * reads the same shared state every second to drive the control.
 */
package ua.lormelor.androidtv.playback

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.FocusFinder
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.cards.ChannelCardView2
import cas.Disposable
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import dialogs.ConfirmDialog
import dialogs.EpgDialog
import dialogs.PinDialog
import dialogs.PlaybackSettingsDialog
import dialogs.ProgramDetailDialog
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import logging.Logger
import ua.lormelor.androidtv.NavigationActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity
import ua.lormelor.androidtv.plans.SubscriptionsActivity
import ua.lormelor.androidtv.settings.AuthToSubscribeActvity
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.androidtv.widget.WidgetTvError
import ua.lormelor.androidtv.widget.WidgetTvPlaybackControl
import ua.lormelor.common.models.CasError
import ua.lormelor.common.models.CasResponse
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.ChannelCategory
import ua.lormelor.common.models.Program
import ua.lormelor.common.models.vod.Stream
import ua.lormelor.common.viewmodels.TvViewModel
import ui.ActivityUtils
import ui.binding.PlayerScreenBinding
import ui.setPlaybackSpeed

/**
 * Watching a live channel: the channel_id, cat_id and program_id extras pick the channel and its
 * category, the CAS request gives the stream and ExoPlayer plays it on the screen's surface.
 */
class TvPlaybackActivity : NavigationActivity(), GeneratedComponentManager<Any> {

    /**
     * Passed to channelInfo.setData to say how the shown programme plays; this class uses AIR and
     * ARCHIVE.
     */
    enum class StreamType { AIR, ARCHIVE, TIMESHIFT, FUTURE }

    /**
     * Picks both the speed applied on a CAS success and how progressUpdater computes the position.
     */
    enum class PlaybackType { AIR, ARCHIVE }

    /**
     * Kept by onRequestChildFocus: GRID while the side panel holds focus.
     */
    enum class FocusState { CONTROLS, GRID }

    /** One failed load, kept for the error text shown after repeated playback errors. */
    class LoadError(val loadTaskId: Long, val dataType: Int, val message: String)

    /**
     * Built on first use, which is the first context callback.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    val mainViewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class, ViewModelStoreLazy(this), ViewModelFactoryLazy(this), CreationExtrasLazy(null, this)
    )
    val tvViewModel: TvViewModel by ViewModelLazy(
        TvViewModel::class, ViewModelStoreLazy2(this), ViewModelFactoryLazy2(this), CreationExtrasLazy2(null, this)
    )

    lateinit var binding: PlayerScreenBinding
    internal lateinit var player: ExoPlayer
    /**
     * The CAS request in flight or answered last; it is disposed before each new one and in
     * onDestroy.
     */
    private var casRequest: Disposable? = null
    /**
     * Archive start in epoch seconds, sent with the CAS request; null for live.
     */
    private var startPosition: Long? = null
    /**
     * The same default as the cat_id extra in onCreate; only setCategory changes it.
     */
    private var categoryId = 90001L
    /** The programme playing: live, the channel's current one; from the archive, the one picked (null when unknown). */
    private var program: Program? = null
    /** The speed chosen, as PlaybackSettingsDialog counts it (3 is 1x), and the tracks chosen (-1: automatic, off). */
    private var speed = 3
    private var bitrate = -1
    private var audio = 0
    private var subtitle = -1
    /**
     * Main-thread handler for progressUpdater and the delayed numberSwitch, both cleared in
     * onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    /** The channel number typed so far on the error screen (0: none). */
    private var inputNumber = 0

    var focusState = FocusState.CONTROLS
    var rowsAdapter: ChannelsAdapter? = null
    var channels: List<Channel>? = null
    /**
     * Raised by restartPlayback(true) and reset to 0 on every channel or archive start and
     * whenever the player reaches READY.
     */
    var retryCount = 0
    var playbackMode = PlaybackType.AIR
    /**
     * Holds only the load errors of the current attempt, as startPlayback clears it before each
     * CAS request.
     */
    val stateListeners: MutableList<LoadError> = ArrayList()
    /**
     * Set by onChannelChanged and playChannelFrom; progressUpdater checks that it is initialised,
     * while the handlers assume a channel has started.
     */
    lateinit var channel2: Channel

    init {
        // Injection runs on the first context, before onCreate reads the view models through the
        // Hilt factory.
        addOnContextAvailableListener {
            (generatedComponent() as PlaybackActivityInjector).injectTvPlaybackActivity(this)
        }
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PlayerScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mainViewModel.getResultLiveData().observe(this) { handleSplashState(this, it) }

        // The player is built before the channel check, so the finish path still has one for
        // onDestroy to release.
        player = ExoPlayer.Builder(this).build()
        player.setVideoSurfaceView(binding.surfaceView)
        player.addListener(playerListener)
        player.addAnalyticsListener(analyticsListener)

        // channel_id is 0 when missing. An unknown cat_id falls back to the default category, and
        // setCategory fills channels, which the lookup below searches first.
        val channelId = intent.getIntExtra("channel_id", 0)
        (tvViewModel.getCategoryById(intent.getLongExtra("cat_id", 90001L)) ?: tvViewModel.getDefaultCategory())?.let { setCategory(it) }
        val channel = channels?.firstOrNull { it.id == channelId } ?: tvViewModel.getChannelById(channelId)
        // With no such channel the activity closes; returning here also leaves the listeners and
        // progressUpdater unset.
        if (channel == null) {
            finish()
            return
        }

        binding.browseLayout.setOnFocusSearchListener(FocusListener(FocusFinder.getInstance(), this))
        binding.browseLayout.setOnChildFocusListener(object : BrowseConstraingLayout.ChildFocusListener {
            // Focus entering the layout lands on the controls' default view.
            override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean =
                binding.playbackControl.getFocusDefView().requestFocus()

            override fun onRequestChildFocus(child: View?, focused: View?) {
                focusState = if (child == binding.sidePanel) FocusState.GRID else FocusState.CONTROLS
            }
        })
        binding.playbackControl.listener = controlListener
        binding.errorView.errorInteraction = errorInteraction
        // The player's panels (gone on the main screen, which shares the layout): the channel list, the channel's
        // programmes and the controls, between which FocusListener moves the focus.
        listOf(binding.sidePanel, binding.channelInfo, binding.playbackControl).forEach { it.visibility = View.VISIBLE }
        binding.playbackControl.requestDefaultFocus()
        handler.post(progressUpdater)

        // program_id is 0 when the extra is missing.
        lifecycleScope.launch { loadChannel(this@TvPlaybackActivity, intent.getLongExtra("program_id", 0L), channel) }
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.isTvOpened = true
    }

    override fun onPause() {
        super.onPause()
        // Only a finishing pause clears the flag, so a pause for another activity on top leaves it
        // true.
        if (isFinishing) ActivityUtils.isTvOpened = false
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        casRequest?.dispose()
        // The check guards against a player that was never built.
        if (::player.isInitialized) player.release()
        super.onDestroy()
    }

    /** The channel strip and the channel switching follow the category's channels. */
    private fun setCategory(category: ChannelCategory) {
        categoryId = category.id
        // A category with no channels falls back to all of them.
        channels = tvViewModel.getCategoryChannels(category).ifEmpty { tvViewModel.getAllChannels() }
        rowsAdapter = ChannelsAdapter(channels.orEmpty(), binding.channelList)
        binding.channelList.adapter = rowsAdapter
    }

    /** Plays the channel live from its start, remembering it as the last channel watched. */
    fun onChannelChanged(channel: Channel) {
        channel2 = channel
        playbackMode = PlaybackType.AIR
        startPosition = null
        retryCount = 0
        // Saved before playing, so the channel is remembered even if it fails to start.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putInt(channelIdKey, channel.id)
            .putLong(categoryIdKey, categoryId)
            .apply()
        // Neighbours do not wrap: at index 0 the previous is null and the next is channels[1]. A
        // channel missing from the list gives index -1, no previous channel, and the first channel
        // as next.
        val index = channels?.indexOf(channel) ?: -1
        if (index >= 0) rowsAdapter?.selectPosition(index)
        // The programme shown and the next one come from the schedule at this moment.
        program = tvViewModel.getCurrentProgram(channel)
        binding.channelInfo.setData(channel, program, program?.let { tvViewModel.getNextProgram(it, channel) }, StreamType.AIR)
        binding.playbackControl.setPrevChannel(channels?.getOrNull(index - 1))
        binding.playbackControl.setNextChannel(channels?.getOrNull(index + 1))
        binding.playbackControl.setPlaybackType(
            if (channel.isHasArchive) WidgetTvPlaybackControl.PlaybackType.AIR else WidgetTvPlaybackControl.PlaybackType.NO_ARCHIVE
        )
        startPlayback()
    }

    /** Plays the channel's archive from startPosition (seconds). */
    fun playChannelFrom(channel: Channel, startPosition: Long) {
        channel2 = channel
        playbackMode = PlaybackType.ARCHIVE
        this.startPosition = startPosition
        retryCount = 0
        // The programme is kept only if it is on this channel and the start falls in [start,
        // stop). Example: for 20:00–21:00, a start at 20:30 keeps it and a start at exactly 21:00
        // clears it.
        if (program?.let { it.channelId == channel.id && startPosition * 1000 in it.start.time until it.stop.time } != true) program = null
        binding.channelInfo.setData(channel, program, null, StreamType.ARCHIVE)
        binding.playbackControl.setPlaybackType(WidgetTvPlaybackControl.PlaybackType.ARCHIVE)
        startPlayback()
    }

    /** Asks the CAS for the current channel's playback URL and plays it. */
    fun startPlayback() {
        stateListeners.clear()
        binding.errorView.hide()
        // The previous request is disposed before the next one is made, so only one is live.
        casRequest?.dispose()
        casRequest = Disposable(channel2.source.stream.url, startPosition).also {
            it.subscribe(object : Disposable.Callback {
                override fun onSuccess(casResponse: CasResponse) {
                    val source = HlsMediaSource.Factory(DefaultHttpDataSource.Factory())
                        .createMediaSource(MediaItem.fromUri(casResponse.playbackUrl))
                    player.setMediaSource(source)
                    player.prepare()
                    // Live plays at position 3 (1x); only the archive takes the chosen speed.
                    player.setPlaybackSpeed(if (playbackMode == PlaybackType.ARCHIVE) speed else 3)
                    player.playWhenReady = true
                }

                override fun onError(e: CasError?) {
                    // A null CAS error shows the generic playback error with the retry button
                    // text.
                    showCasError(e ?: CasError(CasError.ErrorType.SIMPLE_TEXT, getString(R.string.playback_error), getString(R.string.retry)))
                }

                override fun onFailure() {
                    // A failure without a CAS answer is handled as a lost connection.
                    onNoConnection()
                }
            })
        }
    }

    /** Starts the same stream again; a retry counts toward retryCount. */
    fun restartPlayback(retry: Boolean) {
        if (retry) retryCount++
        startPlayback()
    }

    fun showCasError(casError: CasError) {
        // The player stops before the error shows, so nothing keeps playing behind it.
        player.stop()
        binding.errorView.setError(channel2, casError)
        binding.errorView.show()
    }

    /** Shows the notice and polls the connection until it is back, then plays again. */
    fun onNoConnection() {
        showNoConnection()
        // Each outage gets its own BooleanRef, with OnConnectionChanged as the callback the check
        // reports to.
        lifecycleScope.launch { checkConnectionLauncher(Ref.BooleanRef(), OnConnectionChanged(this@TvPlaybackActivity)) }
    }

    fun showNoConnection() {
        player.stop()
        binding.errorView.setError(
            channel2, CasError(CasError.ErrorType.SIMPLE_TEXT, getString(R.string.connection_lost), getString(R.string.retry))
        )
        binding.errorView.show()
    }

    fun hideNoConnection() {
        binding.errorView.hide()
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // Shown as playing only in READY, so buffering or idle shows as paused even with
            // playWhenReady set.
            binding.playbackControl.setIsPlaying(playbackState == Player.STATE_READY)
            if (playbackState == Player.STATE_READY) retryCount = 0
        }

        override fun onPlayerError(error: PlaybackException) {
            Logger.debug("onPlayerError ${error.errorCodeName}")
            // The error is handed to a connection check, with ConnectionCheck as its callback and
            // a fresh flag.
            lifecycleScope.launch { checkConnectionLauncher(Ref.BooleanRef(), ConnectionCheck(this@TvPlaybackActivity, error)) }
        }
    }

    private val analyticsListener = object : AnalyticsListener {
        override fun onLoadError(
            eventTime: AnalyticsListener.EventTime,
            loadEventInfo: LoadEventInfo,
            mediaLoadData: MediaLoadData,
            error: IOException,
            wasCanceled: Boolean
        ) {
            // Errors without a message are kept with an empty one.
            stateListeners.add(LoadError(loadEventInfo.loadTaskId, mediaLoadData.dataType, error.message ?: ""))
        }
    }

    private fun switchChannel(step: Int) {
        val list = channels ?: return
        if (list.isEmpty()) return
        val index = list.indexOf(channel2)
        // floorMod wraps both ways: with 5 channels, index 4 plus 1 gives 0; if channel2 is not in
        // the list, index -1 minus 1 gives 3.
        val next = list[Math.floorMod(index + step, list.size)]
        gate(next) { onChannelChanged(next) }
    }

    /** An adult channel plays after its PIN, or after the 18+ answer until it is given once, as NavigationActivity.openChannel has it. */
    private fun gate(channel: Channel, play: () -> Unit) {
        val pin = adultPin
        when {
            channel.isAdult && pin.isNotEmpty() -> PinDialog(this, pin).apply { setOnUnlockListener(play) }.show()
            channel.isAdult && isEighteenConfirmationOwed() -> ConfirmDialog(this).apply {
                // A declined confirmation plays nothing; on yes, the flag is cleared before play
                // runs.
                setListener { yes -> if (yes) { clearEighteenFlag(); play() } }
            }.show()
            else -> play()
        }
    }

    /** The control follows the programme (live: up to now; archive: where the player is), the favourite and the clock. */
    private val progressUpdater = object : Runnable {
        override fun run() {
            val control = binding.playbackControl
            control.updateClock()
            // The favourite mark is refreshed each tick from channel2, which is how a favourite
            // change reaches the button.
            if (::channel2.isInitialized) control.setIsFavorite(channel2.isFavorite)
            val program = program
            if (program != null) {
                val now = System.currentTimeMillis()
                // For the archive, the position is startPosition in ms plus the player's position.
                // Example: a programme from 20:00, a start at 20:10 and the player at 5 min give a
                // position of 15 min; live uses now.
                val at = if (playbackMode == PlaybackType.ARCHIVE) (startPosition ?: 0L) * 1000 + player.currentPosition else now
                control.setDuration(program.stop.time - program.start.time)
                // The limit is the time elapsed since the programme started, i.e. how far it has
                // aired.
                control.setLimit(now - program.start.time)
                control.setCurrentPosition(at - program.start.time)
            } else if (player.duration != C.TIME_UNSET) {
                control.setDuration(player.duration)
                control.setCurrentPosition(player.currentPosition)
            }
            control.setBufferedPosition(player.bufferedPosition)
            handler.postDelayed(this, 1000L)
        }
    }

    /** Speed (archive only) or, with vodMode, the stream's qualities, sound tracks and subtitles as the player has them. */
    private fun showSettings(vodMode: Boolean) {
        val groups = player.currentTracks.groups
        // Each group is named from its first format: its label, else its language, else an empty
        // name.
        fun names(type: Int) = groups.filter { it.type == type }.map { Stream.Track(it.getTrackFormat(0).label ?: it.getTrackFormat(0).language ?: "") }
        val video = groups.firstOrNull { it.type == C.TRACK_TYPE_VIDEO }
        // The dialog gets a Stream built from the player's tracks, so its positions follow the
        // player's order; the bitrates list each format of the first video group in kbps.
        val stream = Stream(
            player.currentMediaItem?.localConfiguration?.uri?.toString() ?: "",
            video?.let { g -> (0 until g.length).map { Stream.Bitrate(g.getTrackFormat(it).bitrate / 1000) } },
            names(C.TRACK_TYPE_AUDIO), names(C.TRACK_TYPE_TEXT)
        )
        PlaybackSettingsDialog(this, stream, bitrate, audio, subtitle, speed, settingsListener, vodMode).show()
    }

    /** Plays the track of the type at the position (the order the player lists them); -1 leaves the choice to the player. */
    private fun selectTrack(type: Int, position: Int) {
        // For video, the position picks a format within the first video group; for audio and text
        // it picks a group and always format 0. Example: bitrate position 2 forces the third
        // format of the first video group.
        val group = player.currentTracks.groups.filter { it.type == type }.getOrNull(if (type == C.TRACK_TYPE_VIDEO) 0 else position)
        // Only subtitles are switched off by -1; for audio and video, -1 just clears the override
        // and the player chooses.
        val parameters = player.trackSelectionParameters.buildUpon().clearOverridesOfType(type)
            .setTrackTypeDisabled(type, type == C.TRACK_TYPE_TEXT && position < 0)
        if (group != null && position >= 0) {
            parameters.addOverride(TrackSelectionOverride(group.mediaTrackGroup, if (type == C.TRACK_TYPE_VIDEO) position else 0))
        }
        player.trackSelectionParameters = parameters.build()
    }

    private val settingsListener = object : PlaybackSettingsDialog.SelectionListener {
        override fun onBitrateSelected(position: Int) {
            bitrate = position
            selectTrack(C.TRACK_TYPE_VIDEO, position)
        }

        override fun onAudioSelected(position: Int) {
            audio = position
            selectTrack(C.TRACK_TYPE_AUDIO, position)
        }

        override fun onSubtitleSelected(position: Int) {
            subtitle = position
            selectTrack(C.TRACK_TYPE_TEXT, position)
        }

        override fun onSpeedSelected(position: Int) {
            speed = position
            player.setPlaybackSpeed(position)
        }
    }

    /** The typed channel plays, in its category when the player's category holds it, else among all channels (90001). */
    private val numberSwitch = Runnable {
        // When several channels share the number, the last one in the list wins; inputNumber is
        // reset before anything else, so the next digit starts a new number.
        val channel = tvViewModel.getAllChannels().lastOrNull { it.number == inputNumber }
        inputNumber = 0
        if (channel != null) {
            // If category 90001 is not found, the current category stays.
            if (channels?.contains(channel) != true) tvViewModel.getCategoryById(90001L)?.let { setCategory(it) }
            gate(channel) { onChannelChanged(channel) }
        }
    }

    /** The error's button and keys: try again, sign in, subscribe, the neighbouring channels. */
    private val errorInteraction = object : WidgetTvError.ErrorInteraction {
        override fun onLeft() = switchChannel(-1)
        override fun onRight() = switchChannel(1)
        override fun onTokenExpired() = startActivity(Intent(this@TvPlaybackActivity, ProfileLoginActivity::class.java))
        override fun onTooManyDevices() = finish()
        override fun onDigit(digit: Int) {
            // Digits build a channel number, as the TV module's number keys do: a leading 0 is dropped, and the
            // switch waits 2 s for the next digit.
            handler.removeCallbacks(numberSwitch)
            if (inputNumber == 0 && digit == 0) return
            // Example: 1 then 2 gives 12, and a 0 after them gives 120; each digit restarts the 2
            // s wait.
            inputNumber = "$inputNumber$digit".toInt()
            handler.postDelayed(numberSwitch, 2000L)
        }
        override fun onRetryClick() = restartPlayback(true)
        override fun onAuthClick() = startActivity(Intent(this@TvPlaybackActivity, ProfileLoginActivity::class.java))
        override fun onSubscribeClick() = startActivity(Intent(this@TvPlaybackActivity, AuthToSubscribeActvity::class.java))
        override fun onWatchClick() = startActivity(Intent(this@TvPlaybackActivity, SubscriptionsActivity::class.java).putExtra("plan_id", 0))
    }

    /** Seeking goes to the archive from the chosen time of the programme; recording is not offered here. */
    private val controlListener = object : WidgetTvPlaybackControl.PlaybackListener {
        override fun onNextChannelSelected(channel: Channel?) {
            // A null neighbour, at either end of the list, is ignored.
            if (channel != null) gate(channel) { onChannelChanged(channel) }
        }

        override fun onPlayPauseClick() {
            player.playWhenReady = !player.playWhenReady
        }

        override fun onSkipPreviousClick() = switchChannel(-1)

        override fun onSkipNextClick() = switchChannel(1)

        override fun onFavoriteClick() {
            if (channel2.isFavorite) tvViewModel.removeChannelFromFavorites(channel2)
            else tvViewModel.addChannelToFavorites(channel2)
        }

        override fun onEpgClick() {
            // The guide opens on the current category, channel and programme.
            EpgDialog.newInstance(
                tvViewModel.getCategoryById(categoryId), channel2, tvViewModel.getCurrentProgram(channel2), epgListener
            ).show(supportFragmentManager, null)
        }

        override fun onSeekStarted() {}
        /** A seek that ends a step or more before now plays the archive from there; nearer, the channel plays live. */
        override fun onSeekStopped(canceled: Boolean) {
            val program = program ?: return
            if (canceled) return
            // Progress is measured from the programme start. Example: with a programme from 20:00,
            // progress of 30 min and now at 20:45, the archive plays from 20:30; a point within 10
            // s of now returns to live, but only if the archive is playing.
            val at = program.start.time + binding.playbackControl.getProgress()
            if (at <= System.currentTimeMillis() - 10_000) playChannelFrom(channel2, at / 1000)
            else if (playbackMode == PlaybackType.ARCHIVE) onChannelChanged(channel2)
        }

        /** The channel's zoom (fit or fill), kept per channel. */
        override fun onAspectClick() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(this@TvPlaybackActivity)
            // The choice is stored under the channel's key, read as false (fit) when unset, and
            // toggled.
            val fill = !prefs.getBoolean(channel2.zoomPreferencesKey, false)
            prefs.edit().putBoolean(channel2.zoomPreferencesKey, fill).apply()
            player.videoScalingMode = if (fill) C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING else C.VIDEO_SCALING_MODE_SCALE_TO_FIT
        }

        override fun onPlaybackSpeedClick() = showSettings(false)
        override fun onRecordClick() {}
        override fun onQualityClick() = showSettings(true)
        override fun onSettingsClick() = showSettings(true)

        override fun onInfoClick() {
            // Nothing opens while the programme is unknown.
            val program = program ?: return
            ProgramDetailDialog().also { it.program = program; it.channel = channel2 }.show(supportFragmentManager, null)
        }

        override fun onSubtitlesClick() = showSettings(true)

        override fun onScaleClick() {
            player.videoScalingMode = if (player.videoScalingMode == C.VIDEO_SCALING_MODE_SCALE_TO_FIT) {
                C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
            } else {
                C.VIDEO_SCALING_MODE_SCALE_TO_FIT
            }
        }
    }

    /** A channel picked in the guide plays live; a programme picked plays from its start. */
    private val epgListener = object : EpgDialog.EpgListener {
        override fun onProgramClicked(category: ChannelCategory, channel: Channel, programDto: Program) {
            if (!programDto.isHasArchive) return
            gate(channel) {
                // The category switches first, so channels and the strip hold the channel. program
                // is set before playChannelFrom, which keeps it when the start second falls inside
                // its range.
                if (category.id != categoryId) setCategory(category)
                program = programDto
                playChannelFrom(channel, programDto.start.time / 1000)
            }
        }

        override fun onChennelClicked(category: ChannelCategory, channel: Channel) {
            gate(channel) {
                if (category.id != categoryId) setCategory(category)
                onChannelChanged(channel)
            }
        }
    }

    /** The channel strip: one card per channel; a click plays it. */
    inner class ChannelsAdapter(private val items: List<Channel>, private val grid: VerticalGridView) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Moves the strip's selection to the playing channel.
         */
        fun selectPosition(position: Int) = grid.setSelectedPosition(position)

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ChannelCardView2(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val card = holder.itemView as ChannelCardView2
            val channel = items[position]
            card.setChannel(channel)
            // Each bind replaces the listener, so a recycled card plays its current channel.
            card.setOnClickListener { gate(channel) { onChannelChanged(channel) } }
        }
    }

    companion object {
        /** Preference keys of the last channel watched and its category, read back at start. */
        val channelIdKey = "ua.lormelor.androidtv.settings.last_channel_id"
        val categoryIdKey = "ua.lormelor.androidtv.settings.last_category_id"
    }
}

/*
 * Plays one VOD title through ExoPlayer. onCreate reads the extras and asks the view model for the
 * video; only the first successful value is used, and it fixes the episode and the resume
 * position. loadStream then collects one of three stream flows through collector classes that are
 * given this activity, with setStream, preparePlayer and playStream as the internal entry points
 * for a loaded stream. The player is built on the first prepare, wired to playerListener and the
 * once-a-second progressUpdater, and released in onDestroy. Play and pause changes restart the
 * stats coroutine, and onStatsSent records the seconds that finish hands back; settings choices
 * are kept as dialog positions so a reopened dialog shows them.
 */
package ua.lormelor.androidtv.modules.vod

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.MimeTypes
import connection.LocaleContextWrapper
import connection.Resource
import dialogs.PlaybackSettingsDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.WidgetPlaybackControl
import ua.lormelor.common.models.vod.Episode
import ua.lormelor.common.models.vod.Stream
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.viewmodels.VideoViewModel
import ui.binding.PlayerBinding
import ui.hide
import ui.makeVisible
import ui.setPlaybackSpeed

/**
 * Plays a video, one of its episodes or its trailer (extras video_id, type, episode_id, trailer).
 * While the video itself plays, its position goes to the backend's stats; on leaving, the last
 * reported position (playback_position, seconds) and the episode (playback_episode) go back to
 * the caller.
 */
class VideoPlayerActivity : HiltVideoPlayerActivity() {
    internal val viewModel: VideoViewModel by viewModels()
    private lateinit var binding: PlayerBinding
    /**
     * Null until preparePlayer first runs and again after onDestroy, which is why each use goes
     * through a null check.
     */
    internal var player: ExoPlayer? = null
    /**
     * The stream set last; showSettings does nothing while it is null, and onBitrateSelected reads
     * its bitrate list.
     */
    private var stream: Stream? = null
    internal var video: Video? = null
    /**
     * Found by episode_id among all seasons of the video; null for a title with no matching
     * episode.
     */
    internal var episode: Episode? = null
    /**
     * True for a trailer from the start or after loadFallback; it turns off the stats and keeps
     * resumePosition at 0 in onCreate.
     */
    private var trailer = false
    private var statsJob: Job? = null
    /**
     * Seconds, as last passed to onStatsSent; finish returns 0 when nothing was reported.
     */
    private var reportedPosition = 0
    /** Where the video itself starts, in ms: the position it was left at, as the detail's Continue says. */
    private var resumePosition = 0L
    /** The settings chosen, as PlaybackSettingsDialog counts them: -1 automatic bitrate, subtitles off; speed 3 is 1x. */
    private var bitrate = -1
    private var audio = 0
    private var subtitle = -1
    private var speed = 3
    private val handler = Handler(Looper.getMainLooper())

    /** The playback position in milliseconds. */
    internal val watchedTime: Long
        get() = player?.currentPosition ?: 0L

    /**
     * Posted once when the player is built, then reposts itself every second until onDestroy
     * clears the handler; positions go to the control in milliseconds.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            player?.let {
                binding.playbackControl.setCurrentPosition(it.currentPosition.toInt())
                binding.playbackControl.setBufferedPosition(it.bufferedPosition.toInt())
            }
            handler.postDelayed(this, 1000L)
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            showLoading(playbackState == Player.STATE_BUFFERING)
            if (playbackState == Player.STATE_BUFFERING) {
                // Buffering hands the info layout to ShowLowConnectionSuspend in a new coroutine;
                // every other state hides the layout at once.
                lifecycleScope.launch { ShowLowConnectionSuspend(binding.infoLayout) }
            } else {
                binding.infoLayout.hide()
            }
            // The duration is read at READY, once the player knows it.
            if (playbackState == Player.STATE_READY) binding.playbackControl.setDuration(player?.duration ?: 0L)
            // Finishing at the end goes through the finish override, so the reported position
            // still reaches the caller.
            if (playbackState == Player.STATE_ENDED) finish()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            binding.playbackControl.setIsPlaying(isPlaying)
            // The video itself reports its position at every stats interval while it plays and
            // once when it stops; trailers report nothing.
            statsJob?.cancel()
            if (!trailer) {
                statsJob = lifecycleScope.launch { StatsReportCoroutine(isPlaying, this@VideoPlayerActivity).run() }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // The error shows once the connection is there; until then the no-connection notice does.
            lifecycleScope.launch {
                // Each error gets a fresh BooleanRef, so no check shares its flag with another.
                CheckConnectionCoroutine(Ref.BooleanRef(), this@VideoPlayerActivity, RetryOnSuccessCallback(this@VideoPlayerActivity, error)).run()
            }
        }
    }

    private val controlListener = object : WidgetPlaybackControl.PlaybackControlListener {
        override fun onSeekStarted() {}

        override fun onSeekFinished(cancelled: Boolean) {
            // A cancelled seek leaves the position as it was.
            if (!cancelled) player?.seekTo(binding.playbackControl.progress)
        }

        override fun onPlayPauseClicked() {
            // Toggling playWhenReady starts or pauses playback; onIsPlayingChanged then updates
            // the control and the stats job.
            player?.let { it.playWhenReady = !it.playWhenReady }
        }

        override fun onRewindClicked() {
            player?.seekTo(0L)
        }

        override fun onSettingsClicked() {
            showSettings(true)
        }

        override fun onScaleClicked() {
            player?.let {
                // Any mode other than fit switches to fit, so repeated presses alternate between
                // fit and crop.
                it.videoScalingMode = if (it.videoScalingMode == C.VIDEO_SCALING_MODE_SCALE_TO_FIT) {
                    C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                } else {
                    C.VIDEO_SCALING_MODE_SCALE_TO_FIT
                }
            }
        }

        // Outside VOD mode the settings dialog lists the playback speeds only.
        override fun onSpeedClicked() {
            showSettings(false)
        }

        override fun onFavoriteClicked() {
            val video = video ?: return
            // A null isFavorite counts as not favourite, so the first press sets it; the local
            // flag and the button change before the backend call.
            video.isFavorite = video.isFavorite != true
            binding.playbackControl.setFavorites(video.isFavorite == true)
            if (video.isFavorite == true) viewModel.putVideoToFavorite(video) else viewModel.delVideoFromFavorite(video)
        }
    }

    private val settingsListener = object : PlaybackSettingsDialog.SelectionListener {
        override fun onBitrateSelected(position: Int) {
            bitrate = position
            val player = player ?: return
            // A position with no bitrate entry, such as the automatic -1, lifts the cap to
            // Int.MAX_VALUE; otherwise kbps becomes bits per second, so 2500 gives 2_500_000.
            val kbps = stream?.bitrates?.getOrNull(position)?.bitrate
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .setMaxVideoBitrate(if (kbps == null) Int.MAX_VALUE else kbps * 1000).build()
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
            // setPlaybackSpeed here takes the dialog position, not a rate.
            player?.setPlaybackSpeed(position)
        }
    }

    private fun showSettings(vodMode: Boolean) {
        val stream = stream ?: return
        val dialog = PlaybackSettingsDialog(this, stream, bitrate, audio, subtitle, speed, settingsListener, vodMode)
        player?.videoFormat?.let {
            // The labels show what is playing now: a 4_000_000 bps format shows 4000 kbps, with
            // its height as the resolution.
            dialog.setBitrateLabel(it.bitrate / 1000L)
            dialog.setResolutionLabel(it.height)
        }
        dialog.show()
    }

    /** Plays the stream's track of the type at the position (the order the stream lists them); -1 turns subtitles off. */
    private fun selectTrack(type: Int, position: Int) {
        val player = player ?: return
        val groups = player.currentTracks.groups.filter { it.type == type }
        // Earlier overrides of this type are cleared, so at most one group is forced; a position
        // past the last group adds none and leaves the choice to the player.
        val parameters = player.trackSelectionParameters.buildUpon().clearOverridesOfType(type)
            .setTrackTypeDisabled(type, position < 0)
        groups.getOrNull(position)?.let { parameters.addOverride(TrackSelectionOverride(it.mediaTrackGroup, 0)) }
        player.trackSelectionParameters = parameters.build()
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.playbackControl.setListener(controlListener)

        trailer = intent.getBooleanExtra("trailer", false)
        val episodeId = intent.getLongExtra("episode_id", 0L)
        viewModel.videoLiveData.observe(this) {
            // The video == null check means only the first success counts, so later emissions do
            // not restart playback.
            if (it is Resource.Success && video == null) {
                video = it.data
                episode = it.data.seasons?.flatMap { s -> s.videos?.list.orEmpty() }?.firstOrNull { e -> e.id == episodeId }
                // The episode's watched seconds apply when the episode should continue; with no
                // episode, the video's own do. Example: watched 125 gives resumePosition 125_000
                // ms; in any other case it stays 0.
                val left = episode?.let { e -> e.watched.takeIf { e.shouldContinue == true } }
                    ?: it.data.watched.takeIf { _ -> episode == null && it.data.shouldContinue == true }
                if (!trailer) resumePosition = (left ?: 0) * 1000L
                binding.playbackControl.setFavorites(it.data.isFavorite == true)
                binding.description.setData(it.data.title, episode?.title, it.data.imdbRating, it.data.genre, it.data.age)
                loadStream(it.data)
            } else if (it is Resource.Failure) {
                showError(true, it.message)
            }
        }
        // The video the detail screen shows is taken from the local cache.
        viewModel.refreshVideo(intent.getLongExtra("video_id", 0L), intent.getStringExtra("type") ?: "vod", true)
    }

    private fun loadStream(video: Video) {
        lifecycleScope.launch {
            // The full stream of the episode or video is used unless this is a trailer. A trailer
            // of a channel programme (channel above 0) comes from getProgramTrailer; any other
            // trailer comes from getStream with its second argument true.
            when {
                !trailer -> viewModel.getStream(episode?.id ?: video.id, false, null)
                    .collect { StreamLoadCollector(this@VideoPlayerActivity).invoke(it) }
                (video.channel ?: 0) > 0 -> viewModel.getProgramTrailer(video)
                    .collect { ProgramTrailerCollector(this@VideoPlayerActivity).invoke(it) }
                else -> viewModel.getStream(video.id, true, null).collect(StreamStateCollector(this@VideoPlayerActivity))
            }
        }
    }

    internal fun setStream(stream: Stream) {
        this.stream = stream
    }

    /** Loads the stream set last into the player (made on first use) without starting it. */
    internal fun preparePlayer() {
        val url = stream?.stream ?: return
        // The listener and progress updater are attached only when the player is created, so
        // repeated prepares do not add them twice.
        val player = player ?: ExoPlayer.Builder(this).build().also {
            it.setVideoSurfaceView(binding.surfaceView)
            it.addListener(playerListener)
            player = it
            handler.post(progressUpdater)
        }
        val mediaItem = MediaItem.Builder().setUri(Uri.parse(url)).setMimeType(MimeTypes.APPLICATION_M3U8).build()
        player.setMediaSource(HlsMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(mediaItem), resumePosition)
        // Reset after use, so a later prepare of another stream starts at 0 rather than at the
        // resume point.
        resumePosition = 0L
        player.prepare()
    }

    internal fun playStream() {
        preparePlayer()
        player?.playWhenReady = true
    }

    internal fun showLoading(show: Boolean) {
        if (show) binding.progressIndicator.makeVisible() else binding.progressIndicator.hide()
    }

    internal fun showError(show: Boolean, message: String?) {
        binding.subtitleView.text = message
        if (show) binding.subtitleView.makeVisible() else binding.subtitleView.hide()
    }

    internal fun showNoConnection() {
        showError(true, getString(R.string.watch_no_connection))
    }

    /** Plays the view model's fallback stream in place of the refused one. */
    internal fun loadFallback() {
        // The fallback (the trailer) plays from its start.
        resumePosition = 0L
        trailer = true
        lifecycleScope.launch { viewModel.getFallback()?.collect(StreamStateCollector(this@VideoPlayerActivity)) }
    }

    internal fun onStatsSent(seconds: Int) {
        reportedPosition = seconds
    }

    override fun onPause() {
        // Playback pauses when the activity leaves the foreground and is not resumed here on
        // return.
        player?.playWhenReady = false
        super.onPause()
    }

    override fun finish() {
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("playback_position", reportedPosition).putExtra("playback_episode", episode?.id ?: 0L)
        )
        super.finish()
    }

    override fun onDestroy() {
        // Callbacks are removed first, so progressUpdater cannot run against a released player.
        handler.removeCallbacksAndMessages(null)
        player?.release()
        player = null
        super.onDestroy()
    }
}

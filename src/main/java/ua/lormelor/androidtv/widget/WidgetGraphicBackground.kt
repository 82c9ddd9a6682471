/*
 * Full-size background widget that shows a zooming image and, after a short dwell, plays a channel
 * stream or a video trailer over it as HLS through ExoPlayer. Callers set the picture with
 * setBgImage or setChannelBgImage and start video with playChannel or playTrailer. Video is
 * started through mainHandler after 3 seconds and fetches a playback URL, from a Disposable
 * subscription for channels or from VideoViewModel flows for trailers. playUrl then builds the
 * player, and the video surface is made visible only once the player is ready. Playback stops
 * after 60 seconds and is retried from lastPlayed on error, and stopPlayer or detaching tears down
 * pending callbacks, coroutines and the player.
 */
package ua.lormelor.androidtv.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import appinfo.AppInfo
import cas.Disposable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import connection.AppConfig
import connection.ThemeConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger.log as logx
import preferences.PreferenceManager2
import connection.Resource
import ua.lormelor.androidtv.modules.profile.ProfileSettingsFragment
import ua.lormelor.common.models.CasError
import ua.lormelor.common.models.CasResponse
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.vod.Stream
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.models.vod.VodAge
import ua.lormelor.common.viewmodels.TvViewModel
import ua.lormelor.common.viewmodels.VideoViewModel
import ui.binding.WidgetGraphicBackgroundBinding
import ui.dpToPx
import ui.loadImage

class WidgetGraphicBackground : FrameLayout {
    /**
     * Kotlin runs the property initializers before this body, so binding already exists here. The
     * gradient overlay is sized to 35% of this view's height, for example 1080 px tall gives 378
     * px.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        createScaleAnimator()
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            // Layout has happened, so we can measure the height now if we wish
            binding.gradientOverlay.updateLayoutParams<ViewGroup.LayoutParams> {
                height = (this@WidgetGraphicBackground.height * 0.35).toInt()
            }
        } else {
            // Layout has not happened yet, we should wait until it has
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself so the overlay height is set once, from the
                    // first layout, and not on every later layout pass.
                    v.removeOnLayoutChangeListener(this)
                    binding.gradientOverlay.updateLayoutParams<ViewGroup.LayoutParams> {
                        height = (this@WidgetGraphicBackground.height * 0.35).toInt()
                    }
                }
            })
        }
    }

    private val binding: WidgetGraphicBackgroundBinding = WidgetGraphicBackgroundBinding.inflate(LayoutInflater.from(context), this)

    private var player: ExoPlayer? = null
    /**
     * Resolved on first use from the view tree, so it must not be touched before the view is
     * attached under a ViewModelStoreOwner, or the !! throws.
     */
    private val videoViewModel: VideoViewModel by lazy {
        ViewModelProvider(findViewTreeViewModelStoreOwner()!!).get(VideoViewModel::class.java)
    }
    private val tvViewModel: TvViewModel by lazy {
        ViewModelProvider(findViewTreeViewModelStoreOwner()!!).get(TvViewModel::class.java)
    }
    /**
     * Age ratings supplied by the caller; playTrailer matches a video's age against their titles
     * to decide whether autoplay is allowed.
     */
    var ages: List<VodAge> = emptyList()

    private var casRequest: Disposable? = null

    /**
     * Holds the delayed start, the 60-second stop and the error retry; playChannel, playTrailer
     * and both stop methods clear every pending message on it at once.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Kept separate from mainHandler so clearing playback callbacks never drops a pending image
     * load, and the other way round.
     */
    private val bgHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Parent job for trailer requests; loadTrailerStream cancels and replaces it, because a
     * cancelled job would not run newly launched coroutines.
     */
    private var scope = SupervisorJob()

    /**
     * URL of the most recently requested image; late Glide results for any other URL are dropped
     * by comparing against it.
     */
    private var currentBgUrl = ""

    /**
     * The Channel or Video last scheduled for playback, used by replayLast; stopPlayer clears it
     * and stopPlayerKeepLast keeps it.
     */
    private var lastPlayed: Any? = null

    private var scaleAnimator: ValueAnimator? = null
    private var placeholderDrawable: Drawable? = null

    /**
     * Loads the bitmap asynchronously and, if it is still the wanted image, shows it at full
     * opacity and restarts the zoom from scale 1.
     */
    private fun loadBgImage(url:String) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // ignore results of requests that were replaced by a newer image
                        if (url == currentBgUrl) {
                            binding.backgroundImage.alpha = 1f
                            binding.backgroundImage.setImageBitmap(resource)
                            binding.backgroundImage.scaleX = 1f
                            binding.backgroundImage.scaleY = 1f
                            // Cancelling first makes a running zoom start over from 1.0 instead of
                            // continuing from where it was.
                            scaleAnimator?.cancel()
                            scaleAnimator?.start()
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
    }

    private fun createScaleAnimator() {
        // Zooms the image from 100% to 110% over 2 seconds and then holds the final scale.
        scaleAnimator = ValueAnimator.ofFloat(1.0f, 1.1f).apply {
            duration = 2000
            addUpdateListener { animation ->
                updateScale(animation)
            }
        }
    }

    private fun updateScale(animationValue: ValueAnimator) {
        binding.backgroundImage.scaleX = animationValue.animatedValue as Float
        binding.backgroundImage.scaleY = animationValue.animatedValue as Float
    }

    /**
     * Builds the player only once; later calls reuse it until a stop or detach releases it and
     * sets it back to null.
     */
    private fun setupPlayer() {
        if (player != null) return

        logx("setupPlayer")

        val adaptiveTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(context, adaptiveTrackSelectionFactory)
        val trackSelectionParameters =
                DefaultTrackSelector.ParametersBuilder(context)
                        .setForceHighestSupportedBitrate(true)
                        .build()
        trackSelector.parameters = trackSelectionParameters
        val newPlayer = ExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .build()
        player = newPlayer
        player?.addAnalyticsListener(object : AnalyticsListener {
            override fun onPlayWhenReadyChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, reason: Int) {
                // The surface is hidden whenever playback is paused or stopped, so the image
                // underneath shows through.
                if (!playWhenReady) {
                    binding.videoView.alpha = 0f
                }
            }

            override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {
                when (state) {
                    // The video only becomes visible once the first frames are ready, so no black
                    // surface covers the image while buffering.
                    Player.STATE_READY -> {
                        binding.videoView.alpha = 1f
                    }
                    Player.STATE_ENDED -> {
                        binding.videoView.alpha = 0f
                    }
                }
            }

            override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
                logx("onPlayerError $error")
                binding.videoView.alpha = 0f
                // Retries after 1 second through mainHandler, so a stop that clears that handler
                // before then cancels the retry.
                mainHandler.postDelayed({ retryPlayback() }, 1000L)
            }

            private fun retryPlayback() {
                logx("onPlayerError retry playback")
                // Goes back through playChannel or playTrailer, so the retry repeats the age and
                // autoplay checks and the 3-second delay.
                replayLast()
            }
        })
        player?.setVideoSurfaceView(binding.videoView)
    }

    private fun isAutoplayEnabled(): Boolean {
        val preferences = PreferenceManager2.get(context)
        // Background video autoplay is on unless the user turned it off in profile settings.
        return preferences.getBoolean(ProfileSettingsFragment.getBackgroundVideoKey(), true)
    }

    private fun hasAdultPin(): Boolean {
        val preferences = PreferenceManager2.get(context)
        val adultPin = preferences.getString("ua.lormelor.androidtv.settings.adult_pin", "")
        // True only when a non-empty adult PIN has been stored.
        return !(adultPin == null || adultPin.isEmpty())
    }

    private fun playChannelDelayed(channel: Channel) {
        requestChannelStream(channel)
        // Playback is limited to 60 seconds; a new playChannel or playTrailer call clears this
        // pending stop along with the rest of mainHandler.
        mainHandler.postDelayed({ stopChannelDelayed() }, 60000L)
    }

    private fun stopChannelDelayed() {
        stopPlayer()
    }

    private fun requestChannelStream(channel: Channel) {
        // The channel's stream URL goes through requestCasStream, which resolves the address that
        // is actually played.
        val url = channel.source.stream.url

        requestCasStream(url)
    }

    private fun playTrailerDelayed(video: Video) {
        loadTrailerStream(video)
        mainHandler.postDelayed({ stopTrailerDelayed() }, 60000L)
    }

    private fun stopTrailerDelayed() {
        stopPlayer()
    }


    private fun loadTrailerStream(video: Video) {
        scope.cancel()
        scope = SupervisorJob()
        CoroutineScope(Dispatchers.Main + scope).launch {
            // Videos with a positive channel value are treated as programs and use the program
            // trailer flow; a null channel counts as 0 and uses the plain trailer stream.
            if ((video.channel ?: 0) > 0) {
                videoViewModel.getProgramTrailer(video).collectLatest {
                    handleVideoTrailerResponse(it)
                }
            } else {
                videoViewModel.getStream(video.id, trailer = true, quality = null).collectLatest {
                    handleTrailerResponse(it)
                }
            }
        }
    }

    private fun handleVideoTrailerResponse(it: Resource<Stream>) {
        when (it) {
            is Resource.Success -> {
                logx("playTrailerOnBg for program Success ${it.data.stream}")
                playUrl(it.data.stream)
                // Program trailers post a second 60-second stop on success, in addition to the one
                // already posted by playTrailerDelayed.
                mainHandler.postDelayed({ stopPlayer() }, 60000L)
            }
            else -> {
                // Any non-success result, including loading states, keeps the video surface
                // hidden.
                binding.videoView.alpha = 0f
            }
        }
    }

    private fun handleTrailerResponse(it: Resource<Stream>) {
        when (it) {
            is Resource.Success -> {
                logx("playTrailerOnBg Success ${it.data.stream}")
                playUrl(it.data.stream)
            }
            else -> {
                binding.videoView.alpha = 0f
            }
        }
    }

    private fun playUrl(url: String?) {
        // A missing URL counts as nothing to play and fully stops, which also clears lastPlayed.
        if (url == null) {
            stopPlayer()
            return
        }
        logx("prepareMediaForPlaying $url")
        setupPlayer()

        val uri = Uri.parse(url)
        val mediaItem = MediaItem.Builder()
                .setUri(uri)
                .setMimeType(MimeTypes.APPLICATION_M3U8)
                .build()
        val dataSourceFactory = DefaultHttpDataSource.Factory().apply {
            setUserAgent(Util.getUserAgent(context, AppInfo.appName()))
        }
        val hlsLiveMediaSource = HlsMediaSource.Factory(
                dataSourceFactory)
                .createMediaSource(mediaItem)

        player?.setMediaSource(hlsLiveMediaSource)
        player?.prepare()
        player?.playWhenReady = true
    }

    /**
     * Full stop: disposes the stream request, drops pending delayed starts, stops and retries,
     * cancels trailer coroutines and releases the player. It also clears lastPlayed, so replayLast
     * afterwards does nothing.
     */
    fun stopPlayer() {
        logx("stopPlayer")
        casRequest?.dispose()

        mainHandler.removeCallbacksAndMessages(null)
        scope.cancel()
        player?.release()

        lastPlayed = null
        player = null

        binding.videoView.alpha = 0f
    }

    /**
     * Same teardown as stopPlayer but keeps lastPlayed, so replayLast can resume the same channel
     * or trailer later.
     */
    fun stopPlayerKeepLast() {
        logx("stopWithoutClearLast")
        casRequest?.dispose()

        mainHandler.removeCallbacksAndMessages(null)
        scope.cancel()
        player?.release()

        player = null

        binding.videoView.alpha = 0f
    }

    fun hideBgImage() {
        logx ("hideBgImage")
        // Clearing currentBgUrl makes any Glide result still in flight be ignored, and lets a
        // later setBgImage with the previous URL load it again.
        currentBgUrl = ""
        binding.backgroundImage.alpha = 0f
    }

    /**
     * Also clears bgHandler and the zoom animator, but keeps lastPlayed.
     */
    override fun onDetachedFromWindow() {
        casRequest?.dispose()
        mainHandler.removeCallbacksAndMessages(null)
        bgHandler.removeCallbacksAndMessages(null)
        player?.release()
        player = null
        scope.cancel()
        scaleAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Ignores null, autoplay-disabled, adult and unavailable channels; otherwise records the
     * channel and restarts a 3-second wait, so rapid focus changes only play the last one.
     */
    fun playChannel(channel: Channel?) {
        logx("playChannel ${channel?.name}")
        if (channel == null) return
        if (!isAutoplayEnabled()) return
        if (channel.isAdult) return
        if (!channel.isAvailable) return
        lastPlayed = channel
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({ playChannelDelayed(channel) }, 3000L)
    }

    private fun requestCasStream(url: String) {
        // Only one request is kept; the previous subscription is disposed so its late success
        // cannot start a stale stream.
        casRequest?.dispose()
        casRequest = Disposable(url, null).also {
            it.subscribe(object : Disposable.Callback {
                override fun onSuccess(casResponse: CasResponse) {
                    logx("onCas")
                    playUrl(casResponse.playbackUrl)
                }

                override fun onError(e: CasError?) {
                    // Errors and failures are only logged; the view stays on the image with no
                    // retry.
                    logx("onCasError ${e?.message}")
                }

                override fun onFailure() {
                    logx("onCasError")
                }
            })
        }
    }

    fun setBgImage(url: String) {
        logx("setBgImage $url")
        // Repeating the current URL is a no-op, so the zoom is not restarted for the same image.
        if (url == currentBgUrl) return
        scaleAnimator?.cancel()
        currentBgUrl = url
        // In debug builds the image loads immediately through loadImage with the gradient
        // placeholder, without the debounce below.
        if (AppConfig.DEBUG) {
            binding.backgroundImage.loadImage(url, placeholderDrawable)
            binding.backgroundImage.scaleX = 1f
            binding.backgroundImage.scaleY = 1f
            binding.backgroundImage.alpha = 1f
            scaleAnimator?.start()
        } else {
            // delay loading when images are switched in quick succession
            var delay = 0L
            // Debounces quick switches. The first call after a pause loads at once; a call 200 ms
            // after the previous one waits 300 ms. Removing bgHandler callbacks keeps only the
            // newest pending load.
            if (System.currentTimeMillis() - lastBgImageTime < 500L) {
                delay = 300L
            }
            lastBgImageTime = System.currentTimeMillis()
            bgHandler.removeCallbacksAndMessages(null)
            bgHandler.postDelayed({ loadBgImage(url) }, delay)
        }
    }

    fun setChannelBgImage(channel: Channel) {
        logx("setChannelBgImage ${channel.splash}")
        // A channel without a splash URL ends up with an empty URL passed on.
        setBgImage(channel.splash ?: "")
    }

    fun replayLast() {
        val x = lastPlayed
        // A null or other type of lastPlayed does nothing.
        when (x) {
            is Channel -> {
                playChannel(x)
            }
            is Video -> {
                playTrailer(x)
            }
        }
    }

    fun playTrailer(video: Video?) {
        logx("playTrailer ${video?.id} ${video?.title}")
        if (video == null) return
        if (!isAutoplayEnabled()) return
        // Adult videos are skipped only when a PIN is set; "21+" videos are always skipped.
        if (video.adult && hasAdultPin()) return
        if (video.age == "21+") return
        logx("playTrailer ${video.title}")
        val age = ages.firstOrNull() { it.title == video.age}
        logx("age $age")
        // An age with no matching entry in ages does not block autoplay; a matching entry blocks
        // it when its autoplay flag is false.
        if (age != null && !age.autoplay) return
        lastPlayed = video
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({ playTrailerDelayed(video) }, 3000L)
    }

    /**
     * Time of the previous non-debug setBgImage call, starting at 0, so the first call is never
     * delayed.
     */
    private var lastBgImageTime = 0L

    /**
     * Builds the placeholder used by setBgImage in debug builds, so it must run before images are
     * set to have effect. It is a radial fade from the theme color to transparent, centered above
     * the top-left corner with a 2000 dp radius.
     */
    fun createGradient() {
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ThemeConfig.primaryColor, 0, 0)
        )
        gradientDrawable.gradientType = GradientDrawable.RADIAL_GRADIENT
        gradientDrawable.gradientRadius = dpToPx(2000).toFloat()
        gradientDrawable.setGradientCenter(0f, -0.5f)
        placeholderDrawable = gradientDrawable
    }
}

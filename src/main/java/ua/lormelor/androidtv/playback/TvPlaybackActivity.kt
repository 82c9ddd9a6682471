package ua.lormelor.androidtv.playback

import android.os.Bundle
import android.view.FocusFinder
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.cards.ChannelCardView2
import cas.Disposable
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import dialogs.EpgDialog
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import logging.Logger
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.androidtv.widget.WidgetTvPlaybackControl
import ua.lormelor.common.models.CasError
import ua.lormelor.common.models.CasResponse
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.ChannelCategory
import ua.lormelor.common.models.Program
import ua.lormelor.common.viewmodels.TvViewModel
import ui.binding.PlayerScreenBinding

/**
 * Watching a live channel: the channel_id, cat_id and program_id extras pick the channel and its
 * category, the CAS request gives the stream and ExoPlayer plays it on the screen's surface.
 */
class TvPlaybackActivity : FragmentActivity(), GeneratedComponentManager<Any> {

    enum class StreamType { AIR, ARCHIVE, TIMESHIFT, FUTURE }

    enum class PlaybackType { AIR, ARCHIVE }

    enum class FocusState { CONTROLS, GRID }

    /** One failed load, kept for the error text shown after repeated playback errors. */
    class LoadError(val loadTaskId: Long, val dataType: Int, val message: String)

    private val componentManager by lazy { ActivityComponentManager(this) }

    val mainViewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class, ViewModelStoreLazy(this), ViewModelFactoryLazy(this), CreationExtrasLazy(null, this)
    )
    val tvViewModel: TvViewModel by ViewModelLazy(
        TvViewModel::class, ViewModelStoreLazy2(this), ViewModelFactoryLazy2(this), CreationExtrasLazy2(null, this)
    )

    lateinit var binding: PlayerScreenBinding
    private lateinit var player: ExoPlayer
    private var casRequest: Disposable? = null
    private var startPosition: Long? = null
    private var categoryId = 90001L

    var focusState = FocusState.CONTROLS
    var rowsAdapter: ChannelsAdapter? = null
    var channels: List<Channel>? = null
    var retryCount = 0
    var playbackMode = PlaybackType.AIR
    val stateListeners: MutableList<LoadError> = ArrayList()
    lateinit var channel2: Channel

    init {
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

        player = ExoPlayer.Builder(this).build()
        player.setVideoSurfaceView(binding.surfaceView)
        player.addListener(playerListener)
        player.addAnalyticsListener(analyticsListener)

        val channelId = intent.getIntExtra("channel_id", 0)
        tvViewModel.getCategoryById(intent.getLongExtra("cat_id", 90001L))?.let { setCategory(it) }
        val channel = channels?.firstOrNull { it.id == channelId } ?: tvViewModel.getChannelById(channelId)
        if (channel == null) {
            finish()
            return
        }

        binding.browseLayout.setOnFocusSearchListener(FocusListener(FocusFinder.getInstance(), this))
        binding.browseLayout.setOnChildFocusListener(object : BrowseConstraingLayout.ChildFocusListener {
            override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean =
                binding.playbackControl.getFocusDefView().requestFocus()

            override fun onRequestChildFocus(child: View?, focused: View?) {
                focusState = if (child == binding.channelList) FocusState.GRID else FocusState.CONTROLS
            }
        })
        binding.playbackControl.listener = controlListener
        binding.playbackControl.requestDefaultFocus()

        onChannelChanged(channel)
    }

    override fun onDestroy() {
        casRequest?.dispose()
        if (::player.isInitialized) player.release()
        super.onDestroy()
    }

    /** The channel strip and the channel switching follow the category's channels. */
    private fun setCategory(category: ChannelCategory) {
        categoryId = category.id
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
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putInt(channelIdKey, channel.id)
            .putLong(categoryIdKey, categoryId)
            .apply()
        val index = channels?.indexOf(channel) ?: -1
        if (index >= 0) rowsAdapter?.selectPosition(index)
        binding.channelInfo.setData(channel, tvViewModel.getCurrentProgram(channel), null, StreamType.AIR)
        binding.playbackControl.setPrevChannel(channels?.getOrNull(index - 1))
        binding.playbackControl.setNextChannel(channels?.getOrNull(index + 1))
        startPlayback()
    }

    /** Plays the channel's archive from startPosition (seconds). */
    fun playChannelFrom(channel: Channel, startPosition: Long) {
        channel2 = channel
        playbackMode = PlaybackType.ARCHIVE
        this.startPosition = startPosition
        retryCount = 0
        binding.channelInfo.setData(channel, tvViewModel.getCurrentProgram(channel), null, StreamType.ARCHIVE)
        startPlayback()
    }

    /** Asks the CAS for the current channel's playback URL and plays it. */
    fun startPlayback() {
        stateListeners.clear()
        binding.errorView.hide()
        casRequest?.dispose()
        casRequest = Disposable(channel2.source.stream.url, startPosition).also {
            it.subscribe(object : Disposable.Callback {
                override fun onSuccess(casResponse: CasResponse) {
                    val source = HlsMediaSource.Factory(DefaultHttpDataSource.Factory())
                        .createMediaSource(MediaItem.fromUri(casResponse.playbackUrl))
                    player.setMediaSource(source)
                    player.prepare()
                    player.playWhenReady = true
                }

                override fun onError(e: CasError?) {
                    showCasError(e ?: CasError(CasError.ErrorType.SIMPLE_TEXT, getString(R.string.playback_error), getString(R.string.retry)))
                }

                override fun onFailure() {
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
        player.stop()
        binding.errorView.setError(channel2, casError)
        binding.errorView.show()
    }

    /** Shows the notice and polls the connection until it is back, then plays again. */
    fun onNoConnection() {
        showNoConnection()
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
            binding.playbackControl.setIsPlaying(playbackState == Player.STATE_READY)
            if (playbackState == Player.STATE_READY) retryCount = 0
        }

        override fun onPlayerError(error: PlaybackException) {
            Logger.debug("onPlayerError ${error.errorCodeName}")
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
            stateListeners.add(LoadError(loadEventInfo.loadTaskId, mediaLoadData.dataType, error.message ?: ""))
        }
    }

    private fun switchChannel(step: Int) {
        val list = channels ?: return
        if (list.isEmpty()) return
        val index = list.indexOf(channel2)
        onChannelChanged(list[Math.floorMod(index + step, list.size)])
    }

    /** Live channels have no seeking, speed, tracks or recording: only the buttons below act here. */
    private val controlListener = object : WidgetTvPlaybackControl.PlaybackListener {
        override fun onNextChannelSelected(channel: Channel?) {
            if (channel != null) onChannelChanged(channel)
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
            EpgDialog.newInstance(
                tvViewModel.getCategoryById(categoryId), channel2, tvViewModel.getCurrentProgram(channel2), epgListener
            ).show(supportFragmentManager, null)
        }

        override fun onSeekStarted() {}
        override fun onSeekStopped(canceled: Boolean) {}
        override fun onAspectClick() {}
        override fun onPlaybackSpeedClick() {}
        override fun onRecordClick() {}
        override fun onQualityClick() {}
        override fun onSettingsClick() {}
        override fun onInfoClick() {}
        override fun onSubtitlesClick() {}
        override fun onScaleClick() {}
    }

    /** A channel picked in the guide plays live; a programme picked plays from its start. */
    private val epgListener = object : EpgDialog.EpgListener {
        override fun onProgramClicked(category: ChannelCategory, channel: Channel, programDto: Program) {
            if (category.id != categoryId) setCategory(category)
            playChannelFrom(channel, programDto.start.time / 1000)
        }

        override fun onChennelClicked(category: ChannelCategory, channel: Channel) {
            if (category.id != categoryId) setCategory(category)
            onChannelChanged(channel)
        }
    }

    /** The channel strip: one card per channel; a click plays it. */
    inner class ChannelsAdapter(private val items: List<Channel>, private val grid: VerticalGridView) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        fun selectPosition(position: Int) = grid.setSelectedPosition(position)

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ChannelCardView2(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val card = holder.itemView as ChannelCardView2
            val channel = items[position]
            card.setChannel(channel)
            card.setOnClickListener { onChannelChanged(channel) }
        }
    }

    companion object {
        /** Preference keys of the last channel watched and its category, read back at start. */
        val channelIdKey = "ua.lormelor.androidtv.settings.last_channel_id"
        val categoryIdKey = "ua.lormelor.androidtv.settings.last_category_id"
    }
}

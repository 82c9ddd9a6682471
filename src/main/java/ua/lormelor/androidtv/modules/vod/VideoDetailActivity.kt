/*
 * Shows the detail page for one video named by the intent extras, as a vertical leanback grid of
 * rows built from the loaded Video. onCreate collects app-state updates that trigger a load, and
 * observes videoLiveData; each success stores mVideo and rebuilds background, rows, header info
 * and content logo. Each row class has its own presenter. Focusing a season swaps row 2 between
 * the description and that season's episodes after a delay. Player results update
 * continue-watching data, rebuild the rows, save the video and post a HISTORY event, which in turn
 * forces a reload.
 */
package ua.lormelor.androidtv.modules.vod

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.text.HtmlCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ui.binding.ScrollGridBinding
import dialogs.ActionDialog
import dialogs.MessageDialog3
import api.KidsMode
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import presenters.EpisodePresenter
import presenters.PeoplePresenter
import presenters.SearchRowPresenter
import presenters.VideoPresenter
import connection.Resource
import connection.Resource as State
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity
import ua.lormelor.androidtv.modules.vod.tvod.BuyTvodActivity
import ua.lormelor.androidtv.plans.SubscriptionsActivity
import ua.lormelor.androidtv.widget.SeekBar
import ua.lormelor.androidtv.widget.WidgetSeasonsLoading
import ua.lormelor.androidtv.widget.WidgetVideoDescriptionBigText
import ua.lormelor.common.models.vod.Episode
import ua.lormelor.common.models.vod.People
import ua.lormelor.common.models.vod.SeriesSeason
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.viewmodels.VideoViewModel
import ui.DrawableFactory
import ui.ScreenHelper
import ui.delayOnLifecycle
import ui.dpToPx
import ui.fadeIn
import ui.fadeOut
import ui.hide
import androidx.core.view.isVisible
import ui.loadImage
import ui.makeVisible
import connection.AppEventBus
import connection.BadgeTextFormatter
import connection.AppConfig as BuildConfig
import connection.LocaleContextWrapper
import connection.ThemeConfig.onPrimaryColor
import connection.ThemeConfig.primaryColor

/**
 * mVideo is set only when videoLiveData delivers a success, so any listener that reads it before
 * the first load would throw UninitializedPropertyAccessException.
 */
class VideoDetailActivity : HiltVideoDetailActivity() {

    private lateinit var binding: ScrollGridBinding
    private lateinit var mVideo: Video
    private val viewModel: VideoViewModel by viewModels()
    /**
     * Row adapter rebuilt by every buildRows call; openSeason and SeasonUpdater replace its index
     * 2 in place.
     */
    private lateinit var adapter: ArrayObjectAdapter
    /**
     * Recreated by each buildRows; it keeps the views of the last bound main row so the row
     * listener can update counts and icons without a rebind.
     */
    private var mainPresenter: MainRowPresenter? = null
    /**
     * Starts at -1, the same id as the placeholder season buildRows puts first.
     */
    private var selectedSeasonId = -1L
    private val rowListener = object : MainRowPresenter.MainRowListener {
        override fun onFavorite() {
            // Flips the flag, with null counted as false, and updates the icon before the request
            // is sent.
            mVideo.isFavorite = mVideo.isFavorite != true
            mainPresenter?.setFavorite(mVideo.isFavorite == true)
            if (mVideo.isFavorite == true) {
                viewModel.putVideoToFavorite(mVideo)
            } else {
                viewModel.delVideoFromFavorite(mVideo)
            }
        }

        override fun onTrailer() {
            val playerIntent =
                Intent(this@VideoDetailActivity, VideoPlayerActivity::class.java)
                    .putExtra("video_id", mVideo.id)
                    .putExtra("trailer", true)
            resultLauncher4.launch(
                playerIntent.putExtra("type", mVideo.mType)
            )
        }

        override fun onContinue() {
            var episode: Episode? = null
            // For a film the episode stays null and the whole video plays. For a series with
            // stored indices, e.g. season 1 and episode 3, it takes the fourth episode of the
            // second season; getOrNull turns an out-of-range index into null, which plays without
            // an episode id. These indices point into mVideo.seasons, which never holds the
            // placeholder season.
            if (mVideo.serial) {
                if (mVideo.continueSeasonIdx >= 0 && mVideo.continueEpisodeIdx >= 0) {
                    val season = mVideo.seasons?.getOrNull(mVideo.continueSeasonIdx)
                    episode = season?.videos?.list?.getOrNull(mVideo.continueEpisodeIdx)
                } else {
                    val season = mVideo.seasons?.firstOrNull()
                    episode = season?.videos?.list?.firstOrNull()
                }
            }
            playEpisode(episode)
        }

        override fun onLike() {
            println("my_debug: onLike")

            // Vote is 1 for like, -1 for dislike and 0 for none. Example: vote -1, 10 likes, 4
            // dislikes becomes vote 1, 11 likes, 3 dislikes. Voting like again drops the count by
            // one and resets the vote to 0. In both branches putLike is called before the local
            // fields change.
            if (mVideo.vote != 1) {
                viewModel.putLike(mVideo)

                ++mVideo.mLike

                if (mVideo.vote == -1) {
                    --mVideo.mDislike
                }

                mVideo.vote = 1
            } else {
                // The same vote again takes it back.
                viewModel.putLike(mVideo)

                --mVideo.mLike

                mVideo.vote = 0
            }

            // Safe-call: does nothing until buildRows has created the presenter.
            mainPresenter?.run {
                setLikeCount(mVideo.mLike)
                setDislikeCount(mVideo.mDislike)
                setVote(mVideo.mVote)
            }
        }

        override fun onDislike() {
            println("my_debug: onDislike")

            // Same bookkeeping as onLike: vote 1, 11 likes, 3 dislikes becomes vote -1, 10 likes,
            // 4 dislikes. When the dislike is taken back, the request is sent after the local
            // fields change.
            if (mVideo.vote != -1) {
                viewModel.putDislike(mVideo)

                ++mVideo.mDislike

                if (mVideo.vote == 1) {
                    --mVideo.mLike
                }

                mVideo.vote = -1
            } else {
                --mVideo.mDislike

                mVideo.vote = 0

                viewModel.putDislike(mVideo)
            }

            mainPresenter?.run {
                setLikeCount(mVideo.mLike)
                setDislikeCount(mVideo.mDislike)
                setVote(mVideo.mVote)
            }
        }
    }
    /**
     * A click listener, not a presenter selector; buildRows hands it to SearchRowPresenter so
     * clicks in list rows reach onItemClicked.
     */
    private val presenterSelector = OnItemViewClickedListener { item, i, vh, row ->
        onItemClicked(item, i, vh, row)
    }
    /**
     * Registered as a field initializer so it exists before the activity starts. It launches the
     * player, the trailer and person pages, so every one of their results reaches onPlayerResult.
     */
    private val resultLauncher4 =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onPlayerResult(it)
        }
    /**
     * Runs on every focus gain of a season tab; refocusing the current season schedules nothing.
     * Because SeasonUpdater checks the id again when it fires, moving across several tabs within
     * 300 ms applies only the last one.
     */
    private val onSeasonSelected = { season: SeriesSeason ->
        if (selectedSeasonId != season.id) {
            selectedSeasonId = season.id
            // The episode row replaces row 2 300 ms after the new season gains focus, through the
            // lifecycle-aware delay.
            delayOnLifecycle(300L, block = SeasonUpdater(this, season))
        }
    }

    companion object

    /**
     * Marker types the ClassPresenterSelector in buildRows matches by class; each carries just
     * what its presenter binds.
     */
    data class RowMain(val video: Video)
    data class RowSeason(val seasons: List<SeriesSeason>)
    data class RowDescription(val video: Video)
    data class RowContentOwner(val owner: String)
    data class SeasonsLoadingError(val isLoading: Boolean)

    /**
     * Binds the main row and keeps the like, dislike, favorite and continue views of the latest
     * bind, so a second bind replaces the references. A null accentColor leaves the layout's
     * default backgrounds.
     */
    private class MainRowPresenter(
        private val listener: MainRowListener,
        private val viewModel: VideoViewModel,
        private val accentColor: Int?
    ) : Presenter() {
        /**
         * The continue button of the last bound row; onBackPressed uses it as the home focus
         * target.
         */
        private var focusedLayout: LinearLayout? = null
        private var likeIcon: ImageView? = null
        private var likeCount: TextView? = null
        private var dislikeIcon: ImageView? = null
        private var dislikeCount: TextView? = null
        private var favoriteIcon: ImageView? = null

        interface MainRowListener {
            fun onFavorite()

            fun onTrailer()

            fun onContinue()

            fun onLike()

            fun onDislike()
        }

        fun getFocusedLayout(): LinearLayout? {
            return focusedLayout
        }

        private fun tintIconOnFocus(icon: ImageView, color: Int, hasFocus: Boolean) {
            if (hasFocus) {
                icon.setColorFilter(color)
            } else {
                // -0x1 is the colour int 0xFFFFFFFF, opaque white, used as the unfocused colour
                // throughout this presenter.
                icon.setColorFilter(-0x1)
            }
        }

        /**
         * Unlike the icon helper, focused text always takes onPrimaryColor.
         */
        private fun tintTextOnFocus(text: TextView, hasFocus: Boolean) {
            if (hasFocus) {
                text.setTextColor(onPrimaryColor)
            } else {
                text.setTextColor(-0x1)
            }
        }

        private fun tintIconAndTextOnFocus(
            icon: ImageView,
            color: Int,
            text: TextView,
            hasFocus: Boolean
        ) {
            if (hasFocus) {
                icon.setColorFilter(color)
                text.setTextColor(color)
            } else {
                icon.setColorFilter(-0x1)
                text.setTextColor(-0x1)
            }
        }

        /**
         * These act on the views stored at the last bind and do nothing before a bind.
         */
        fun tintLikeOnFocus(color: Int, hasFocus: Boolean) {
            if (hasFocus) {
                likeIcon?.setColorFilter(color)
                likeCount?.setTextColor(color)
            } else {
                likeIcon?.setColorFilter(-0x1)
                likeCount?.setTextColor(-0x1)
            }
        }

        fun tintDislikeOnFocus(color: Int, hasFocus: Boolean) {
            if (hasFocus) {
                dislikeIcon?.setColorFilter(color)
                dislikeCount?.setTextColor(color)
            } else {
                dislikeIcon?.setColorFilter(-0x1)
                dislikeCount?.setTextColor(-0x1)
            }
        }

        fun setFavorite(isFavorite: Boolean) {
            favoriteIcon?.setImageResource(if (isFavorite) R.drawable.ic_watchlist_filled else R.drawable.ic_watchlist)
        }

        fun setDislikeCount(dislike: Long) {
            dislikeCount?.text = dislike.toString()
        }

        fun setLikeCount(like: Long) {
            likeCount?.text = like.toString()
        }

        /**
         * Any value other than 1 or -1 shows both icons inactive.
         */
        fun setVote(vote: Int) {
            when (vote) {
                1 -> {
                    likeIcon?.setImageResource(R.drawable.ic_video_like_active)
                    dislikeIcon?.setImageResource(R.drawable.ic_video_dislike)
                }

                -1 -> {
                    likeIcon?.setImageResource(R.drawable.ic_video_like)
                    dislikeIcon?.setImageResource(R.drawable.ic_video_dislike_active)
                }

                else -> {
                    likeIcon?.setImageResource(R.drawable.ic_video_like)
                    dislikeIcon?.setImageResource(R.drawable.ic_video_dislike)
                }
            }
        }

        /**
         * The ClassPresenterSelector sends only RowMain items here. Bind order matters:
         * focusedLayout and favoriteIcon are stored before the trailer block reads them.
         */
        override fun onBindViewHolder(vh: ViewHolder?, item: Any?) {
            vh ?: return
            item ?: return

            val row = item as RowMain
            val video = row.video

            val view = vh.view
            // badgeColor is the focus tint for the continue, favorite, like and dislike controls.
            val badge = BadgeTextFormatter.formatBadge(vh.view.context, video)
            val badgeColor = onPrimaryColor

            val videoDescription =
                view.findViewById<WidgetVideoDescriptionBigText>(R.id.videoDescription)
            videoDescription.setData(
                video.title,
                null,
                video.imdbRating,
                video.genre,
                video.age,
                badge
            )

            val continueLayout = view.findViewById<LinearLayout>(R.id.continueLayout).also { l ->
                l.setOnClickListener {
                    listener.onContinue()
                }
            }
            val continueIcon = view.findViewById<ImageView>(R.id.continueIcon)
            val continueText =
                view.findViewById<TextView>(R.id.continueText).also { continueText ->
                    continueLayout.setOnFocusChangeListener { _, hasFocus ->
                        tintIconAndTextOnFocus(continueIcon, badgeColor, continueText, hasFocus)
                    }
                }

            accentColor?.let {
                continueLayout.background =
                    DrawableFactory.createLayerColorSelector(it, vh.view.context)
            }

            focusedLayout = continueLayout

            // The label keeps its layout text unless shouldContinue is exactly true.
            if (
                video.shouldContinue == true
            ) {
                continueText.setText(R.string.play_continue)
            }

            val favoriteIcon =
                view.findViewById<ImageView>(R.id.imageButton).also {
                    accentColor?.let { color ->
                        it.background =
                            DrawableFactory.createLayerColorSelector(color, vh.view.context)
                    }
                    it.setOnFocusChangeListener { _, hasFocus ->
                        tintIconOnFocus(it, badgeColor, hasFocus)
                    }
                    this.favoriteIcon = it
                }

            view.findViewById<TextView>(R.id.playTrailerOption).also {
                if (video.trailer == true) {
                    it.setOnClickListener { listener.onTrailer() }
                } else {
                    // With the trailer button hidden, right from continue goes straight to
                    // favorite and left from favorite comes back, so focus skips the hidden view.
                    // Without a favorite view, continue points right at itself.
                    it.hide()

                    focusedLayout!!.nextFocusRightId = favoriteIcon?.id ?: focusedLayout!!.id
                    favoriteIcon?.nextFocusLeftId = focusedLayout!!.id
                }

                accentColor?.let { color ->
                    it.background =
                        DrawableFactory.createLayerColorSelector(color, vh.view.context)
                }
                it.setOnFocusChangeListener { _, hasFocus ->
                    tintTextOnFocus(it, hasFocus)
                }
            }

            // Signed-out users get no favorite button and no click listener for it.
            if (viewModel.getUser() == null) {
                favoriteIcon?.let {
                    it.hide()
                }
            } else {
                favoriteIcon?.setImageResource(
                    if (video.isFavorite == true) R.drawable.ic_watchlist_filled else R.drawable.ic_watchlist
                )
                favoriteIcon?.setOnClickListener { listener.onFavorite() }
            }

            this.likeCount = view.findViewById(R.id.likeCount)
            this.dislikeCount = view.findViewById(R.id.dislikeCount)
            this.likeIcon = view.findViewById(R.id.likeIcon)
            this.dislikeIcon = view.findViewById(R.id.dislikeIcon)

            likeCount?.text = video.like.toString()
            dislikeCount?.text = video.dislike.toString()

            // Only the active icon is set; the other keeps its layout drawable, and vote 0 changes
            // neither.
            when (video.vote) {
                1 -> {
                    likeIcon?.setImageResource(R.drawable.ic_video_like_active)
                }

                -1 -> {
                    dislikeIcon?.setImageResource(R.drawable.ic_video_dislike_active)
                }
            }

            val likeLayout = view.findViewById<LinearLayout>(R.id.likeLayout)
            // Like and dislike are hidden for signed-out users, though their focus listeners are
            // still attached below.
            if (viewModel.getUser() == null) {
                likeLayout.hide()
            } else {
                likeLayout.setOnClickListener {
                    listener.onLike()
                }
            }

            accentColor?.let {
                likeLayout.background =
                    DrawableFactory.createLayerColorSelector(it, vh.view.context)
            }

            likeLayout.onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    tintLikeOnFocus(badgeColor, hasFocus)
                }

            val dislikeLayout = view.findViewById<LinearLayout>(R.id.dislikeLayout)
            if (viewModel.getUser() == null) {
                dislikeLayout.hide()
            } else {
                dislikeLayout.setOnClickListener {
                    listener.onDislike()
                }
            }

            accentColor?.let {
                dislikeLayout.background =
                    DrawableFactory.createLayerColorSelector(it, vh.view.context)
            }

            dislikeLayout.onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    tintDislikeOnFocus(badgeColor, hasFocus)
                }

            val seekBar = view.findViewById<SeekBar>(R.id.seekBar).also {
                it.setBgColor(Color.WHITE)
                it.setProgressColor(primaryColor)
                it.setBgColor(onPrimaryColor)
            }

            val seekBarText = view.findViewById<TextView>(R.id.seekBarText)

            Logger.log(
                "video ${video.title}, should ${video.shouldContinue}, wathced ${video.watched}"
            )
            // Progress uses the continue episode's watched time when there is one, else the
            // video's, against the video duration.
            if (video.shouldContinue == true) {
                seekBar.max = video.duration ?: 0
                seekBar.progress = video.continueEpisode?.watched ?: video.watched ?: 0

                val watched = video.continueEpisode?.watched ?: video.watched ?: 0
                // Example: watched 3725 gives 5 s, 2 min and 1 h, so "01:02:05". Hours wrap at 24,
                // so 90000 s shows as "01:00:00".
                val seconds = watched % 60
                val minutes = (watched / 60) % 60
                val hours = (watched / 3600) % 24
                val string = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                // The indices are 0-based, so season 0, episode 2 is shown as "s1e3".
                seekBarText.text =
                    if (video.serial && video.continueSeasonIdx >= 0 && video.continueEpisodeIdx >= 0) {
                        "s${video.continueSeasonIdx + 1}e${video.continueEpisodeIdx + 1} $string"
                    } else {
                        string
                    }
            } else {
                seekBar.hide()
                seekBarText.hide()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.widget_video_detail_view_row_main, parent, false)
            return ViewHolder(view)
        }

        override fun onUnbindViewHolder(vh: ViewHolder?) {

        }
    }

    /**
     * Each bind makes a fresh SeasonsAdapter for the row's list, so the season tabs always reflect
     * the latest RowSeason.
     */
    private class SeasonsPresenter(private val onSeasonSelected: (SeriesSeason) -> Unit) :
        Presenter() {
        override fun onBindViewHolder(vh: ViewHolder?, item: Any?) {
            vh ?: return
            item ?: return

            val row = item as RowSeason
            val seasons = row.seasons
            val view = vh.view
            val gridView = view.findViewById<HorizontalGridView>(R.id.gridView)
            gridView.adapter = SeasonsAdapter(seasons, onSeasonSelected)
        }

        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.widget_video_detail_view_row_seasons, parent, false)
            return ViewHolder(view)
        }

        override fun onUnbindViewHolder(vh: ViewHolder?) {

        }

        private class SeasonsAdapter(
            private val list: List<SeriesSeason>,
            private val onSeasonSelected: (SeriesSeason) -> Unit
        ) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            private class SeasonViewHolder(itemView: View, private val onSeasonSelected: (SeriesSeason) -> Unit) :
                RecyclerView.ViewHolder(itemView) {
                /**
                 * Only focus gain is reported; losing focus does nothing.
                 */
                fun onSeasonFocus(item: SeriesSeason, hasFocus: Boolean) {
                    if (hasFocus) {
                        onSeasonSelected(item)
                    }
                }

                fun bindSeason(item: SeriesSeason) {
                    itemView.onFocusChangeListener =
                        View.OnFocusChangeListener { _, hasFocus -> onSeasonFocus(item, hasFocus) }

                    val text = itemView.findViewById<TextView>(R.id.textView)
                    // Titles over 20 characters are cut to 20 plus "...": a 25-character title
                    // shows as 23 characters.
                    val title = item.title.let {
                        if (it.length > 20) {
                            "${it.substring(0, 20)}..."
                        } else {
                            it
                        }
                    }
                    text.text = title
                }
            }

            override fun getItemCount(): Int {
                return list.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The cast holds because onCreateViewHolder only creates SeasonViewHolder.
                holder as SeasonViewHolder
                val season = list[position]

                holder.bindSeason(season)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_season_list_item, parent, false)
                return SeasonViewHolder(view, onSeasonSelected)
            }

        }
    }

    class LoadingPresenter : Presenter() {
        /**
         * Returns no holder when there is no parent to take a context from.
         */
        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder? {
            parent ?: return null
            val ret = WidgetSeasonsLoading(parent.context)
            val vh = ViewHolder(ret)
            return vh
        }

        override fun onBindViewHolder(vh: ViewHolder?, item: Any?) {
            vh ?: return
            item ?: return
            // Passes the isLoading flag straight to the widget.
            val loading = (item as SeasonsLoadingError).isLoading
            val loadingWidget = vh.view as WidgetSeasonsLoading
            loadingWidget.setIsLoading(loading)
        }

        override fun onUnbindViewHolder(vh: ViewHolder?) {

        }

    }

    private class OwnerPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            val view =
                LayoutInflater.from(parent?.context)
                    .inflate(R.layout.widget_video_content_owner_row, parent, false)
            return ViewHolder(view)
        }

        /**
         * There are no null guards here: the item must be a RowContentOwner, and a null holder
         * only skips the text.
         */
        override fun onBindViewHolder(vh: ViewHolder?, item: Any?) {
            val data = (item as RowContentOwner).owner
            vh?.view?.findViewById<TextView>(R.id.text)?.also {
                it.text = data
            }
        }

        override fun onUnbindViewHolder(p0: ViewHolder?) {

        }
    }

    private class InfoPresenter(private val onDescriprionClick: () -> Unit) : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            val view =
                LayoutInflater.from(parent?.context)
                    .inflate(R.layout.widget_video_description_row, parent, false)
            return ViewHolder(view)
        }

        /**
         * Recycled holders may carry an earlier bind's hidden views, which is why optional fields
         * below are both hidden and made visible again explicitly.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
            viewHolder ?: return
            item ?: return
            val video = (item as RowDescription).video
            val vh = viewHolder
            val view = vh.view
            val context = view.context

            // Example: year 2020 and duration 5400 give 1 hour and 30 minutes, appended as both
            // plural strings; duration 1800 gives hours 0, so only the minutes string is added. A
            // null or zero duration leaves only year and country.
            var date = video.year.toString() + ", " + video.country
            if ((video.duration ?: 0) > 0) {
                val hours = (video.duration ?: 0) / 3600
                val minutes = ((video.duration ?: 0) % 3600) / 60
                val hoursStr =
                    context.resources.getQuantityString(R.plurals.duration_hour, hours, hours)
                val minutesStr =
                    context.resources.getQuantityString(R.plurals.duration_minute, minutes, minutes)
                date = if (hours > 0) {
                    date + ", " + hoursStr + " " + minutesStr
                } else {
                    "$date, $minutesStr"
                }
            }
            view.findViewById<TextView>(R.id.dateText).text = date

            view.findViewById<TextView>(R.id.coutriesText).text = video.genre

            val imdb = view.findViewById<TextView>(R.id.imdbText)
            // The rating line is hidden when the rating is empty or "0"; otherwise the value is
            // set in bold.
            if (video.imdbRating.isNullOrEmpty() || video.imdbRating == "0") {
                imdb.hide()
            } else {
                imdb.text = HtmlCompat.fromHtml(
                    "IMDb <b>${video.imdbRating}</b>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            }

            view.findViewById<TextView>(R.id.descriptionText).text = video.story

            val voice = view.findViewById<TextView>(R.id.mbfText)
            val voiceValue = view.findViewById<TextView>(R.id.voiceText)
            // Label and value are shown or hidden together.
            if (video.audio.isNullOrEmpty()) {
                voice.hide()
                voiceValue.hide()
            } else {
                voice.makeVisible()
                voiceValue.makeVisible()
                voiceValue.text = video.audio
            }

            val subtitle = view.findViewById<TextView>(R.id.subsText)
            val subtitleValue = view.findViewById<TextView>(R.id.subtitleText)
            if (video.subtitle.isNullOrEmpty()) {
                subtitle.hide()
                subtitleValue.hide()
            } else {
                subtitle.makeVisible()
                subtitleValue.makeVisible()
                subtitleValue.text = video.subtitle
            }

            // Tapping the expand area calls back into the activity, which shows the full
            // description.
            view.findViewById<LinearLayout>(R.id.imageButtonLayout).setOnClickListener {
                onDescriprionClick()
            }

            val continueWatchingButton = view.findViewById<TextView>(R.id.continueWatchingButton)
            // Series that have seasons hide this button.
            if (video.serial && video.seasons?.isNotEmpty() == true) {
                continueWatchingButton.hide()
            } else {
                continueWatchingButton.makeVisible()
            }
        }

        override fun onUnbindViewHolder(p0: ViewHolder?) {

        }
    }

    /**
     * Checked in order: available true plays; else a signed-out user sees the login dialog; else
     * available false with vod "tvod" opens the purchase page; anything else, including available
     * null, opens subscriptions.
     */
    private fun playEpisode(episode: Episode?) {
        if (mVideo.available == true) {
            Logger.log("playVideo ${mVideo.id}, ${episode?.id}, ${episode?.title}")
            resultLauncher4.launch(
                Intent(this, VideoPlayerActivity::class.java)
                    .putExtra("video_id", mVideo.id)
                    .putExtra("trailer", false)
                    .putExtra("type", mVideo.mType)
                    .also {
                        // episode_id is sent only for an episode; without it the player gets just
                        // the video id.
                        if (episode != null) {
                            it.putExtra("episode_id", episode.id)
                        }
                    }
            )
        } else if (viewModel.getUser() == null) {
            showLoginDialog()
        } else if (mVideo.available == false && mVideo.vod == "tvod") {
           buyTvod()
        } else {
            showSubscriptions()
        }
    }

    private fun showLoginDialog() {
        // In kids mode only a close button is offered and login is never reached.
        if (KidsMode.isKidsMode()) {
            ActionDialog(this)
                .setTitleRes(R.string.kids_mode_prohibited)
                .addButtonRes(R.string.close).show()
            return
        }
        // The second button opens profile login; the third has no action attached.
        ActionDialog(this)
            .setTitleRes(2131886138)
            .addButtonRes(2131886494) {
                startActivity(Intent(this, ProfileLoginActivity::class.java))
            }
            .addButtonRes(2131886157).show()
    }

    private fun showSubscriptions() {
      if (KidsMode.isKidsMode()) {
          ActionDialog(this)
              .setTitleRes(R.string.kids_mode_prohibited)
              .addButtonRes(R.string.close).show()

      } else {
          startActivity(Intent(this, SubscriptionsActivity::class.java))
      }
    }

    private fun buyTvod() {
        // In kids mode a message is shown instead of the purchase page.
        if (KidsMode.isKidsMode()) {
            ActionDialog(this)
                .setTitleRes(R.string.purchase_body)
                .addButtonRes(R.string.close).show()
        } else {
            // With no purchase data the call returns silently.
            if (mVideo.purcahse == null) return
            val intent = Intent(this, BuyTvodActivity::class.java)
            intent.putExtra("video_id", mVideo.id)
            intent.putExtra("video_title", mVideo.title)
            intent.putExtra("video_type", mVideo.mType)
            intent.putExtra("purchase", BadgeTextFormatter.formatPurchase(mVideo.purcahse))
            // Reported as not downloadable when download info is missing.
            intent.putExtra("downloadable", mVideo.download?.can ?: false)
            this.startActivity(intent)
        }
    }

    private fun updateContentLogo() {
        // A positive channel id marks TV content: the logo is fixed at 48 dp and loaded from the
        // channel image, with the default TV icon on error or null. The logo is hidden when the
        // view model has no such channel.
        if ((mVideo.channel ?: 0) > 0) {
            // tv
            binding.contentLogo.also {
                val params = it.layoutParams
                params.width = dpToPx(48)
                it.layoutParams = params
                it.adjustViewBounds = false
            }
            val channel = viewModel.getChannel(mVideo.channel!!)
            channel?.let {
                Glide.with(this@VideoDetailActivity)
                    .load(it.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_tv_default)
                    .error(R.drawable.ic_tv_default)
                    .fallback(R.drawable.ic_tv_default)
                    .into(binding.contentLogo)
                binding.contentLogo.fadeIn()
            } ?: run {
                binding.contentLogo.hide()
            }
        } else {
            // Only these three source values have a bundled logo, shown 96 dp wide; any other
            // source hides the logo.
            if (
                mVideo.source == "megogo" ||
                mVideo.source == "viasat"  ||
                mVideo.source == "disney"
            ) {
                binding.contentLogo.also {
                    val params = it.layoutParams
                    params.width = dpToPx(96)
                    it.layoutParams = params
                    it.setImageResource(
                        if (mVideo.source == "megogo") R.drawable.ic_megogo
                        else if (mVideo.source == "disney") R.drawable.ic_disney
                        else R.drawable.ic_viasat
                    )
                    it.adjustViewBounds = true
                }

                binding.contentLogo.makeVisible()
            } else {
                binding.contentLogo.hide()
            }
        }
    }

    private fun updateBackground() {
        // With no fullscreen image, an empty string goes to loadImage.
        val image: String = mVideo.image?.fullscreen ?: ""

        binding.background.loadImage(
            image
        )
        binding.background.fadeIn()
    }

    /**
     * Focus moves into the panel so key presses reach it; onBackPressed calls hideFullDescription
     * while it is visible.
     */
    private fun showFullDescription() {
        binding.fullDescription.fadeIn()
        binding.grid.fadeOut()
        binding.fullDescription.requestFocus()
    }

    private fun hideFullDescription() {
        binding.fullDescription.fadeOut()
        binding.grid.fadeIn()
        binding.fullDescription.clearFocus()
    }

    private fun configureGrid() {
        val gridView = binding.grid
        // Same alignment as the constants imply: no edge alignment, percent offsets disabled, and
        // zero fixed offsets.
        gridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_NO_EDGE)
        gridView.setWindowAlignmentOffsetPercent(BaseGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED)
        gridView.setWindowAlignmentOffset(0)
        gridView.setItemAlignmentOffsetPercent(BaseGridView.ITEM_ALIGN_OFFSET_PERCENT_DISABLED)
        gridView.setItemAlignmentOffset(0)
    }

    /**
     * On a 1080 px tall screen the grid starts 486 px down. The params are assigned back so the
     * view is laid out again.
     */
    private fun adjustGridMargin() {
        // Get screen height
        val screenHeight = resources.displayMetrics.heightPixels

        // 45% of screen height
        val topMargin = (screenHeight * 0.45f).toInt()

        // Update grid margin
        (binding.grid.layoutParams as ViewGroup.MarginLayoutParams).run {
            this.topMargin = topMargin
            binding.grid.layoutParams = this
        }
    }

    private fun setLoadingVisible(visible: Boolean) {
        binding.loading.setLoading(visible)
    }

    private fun onItemClicked(
        item: Presenter.ViewHolder?,
        data: Any?,
        itemViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        // Only the clicked data is used; items of other types are ignored.
        when(data) {
            is Video -> openVideo(data)
            is People -> {
                // Launched through resultLauncher4, so the person page's result also reaches
                // onPlayerResult, where missing extras default to 0 and nothing changes.
                val intent = Intent(this, PersonDetailActivity::class.java)
                intent.putExtra("people_id", data.id)
                resultLauncher4.launch(intent)
            }
            is Episode -> playEpisode(data)
        }
    }

    private fun updateInfo() {
        binding.title.text = mVideo.title
        binding.subtitle.text = mVideo.original

        val partiallyInfo = "${mVideo.year}, ${mVideo.country}"
        binding.date.text = partiallyInfo

        binding.genre.text = mVideo.genre

        // Unlike InfoPresenter, the hours and minutes are always shown here, even for a zero
        // duration.
        val duration = mVideo.duration ?: 0
        val hours = duration / 3600
        val minutes = (duration % 3600) / 60
        val hoursStr =
            resources.getQuantityString(R.plurals.duration_hour, hours, hours)
        val minutesStr =
            resources.getQuantityString(R.plurals.duration_minute, minutes, minutes)

        val durationString = "${mVideo.quality}, ${mVideo.age}, $hoursStr $minutesStr"
        binding.description.text = durationString

        val subtitleText = if (mVideo.imdbRating.isNullOrEmpty() || mVideo.imdbRating == "0") {
            null
        } else {
            "IMDb <b>${mVideo.imdbRating}</b>"
        }
        // Empty text when the rating is missing or "0".
        binding.imdb.text = subtitleText?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) } ?: ""

        mVideo.story.let { binding.descriptionText.text = it }
    }

    private fun buildRows() {
        // Every call builds a new presenter and row adapter and replaces the grid adapter, so the
        // rows are fully rebound from the current mVideo.
        mainPresenter = MainRowPresenter(rowListener, viewModel, primaryColor)

        val presenterSelector = ClassPresenterSelector().also {
            // main
            it.addClassPresenter(RowMain::class.java, mainPresenter)
            // info
            it.addClassPresenter(RowDescription::class.java, InfoPresenter {
                showFullDescription()
            })
            // list rows
            it.addClassPresenter(ListRow::class.java, SearchRowPresenter(this, this@VideoDetailActivity.presenterSelector))
            // owner
            it.addClassPresenter(RowContentOwner::class.java, OwnerPresenter())
            // seasons
            it.addClassPresenter(RowSeason::class.java, SeasonsPresenter{ season ->
                onSeasonSelected(season)
            })
            // seasons loading error
            it.addClassPresenter(SeasonsLoadingError::class.java, LoadingPresenter())
        }

        // Rows in order: main (0), season picker (1, series only), description, recommendations,
        // people, owner note. Row 2 is the description only when the picker exists.
        adapter = ArrayObjectAdapter(presenterSelector)
        adapter.add(RowMain(mVideo))
        if (mVideo.serial && mVideo.seasons?.isNotEmpty() == true) {
            // The list is copied, so the placeholder never enters mVideo.seasons, which onContinue
            // and onPlayerResult index directly.
            val seasons = mVideo.seasons!!.toMutableList().also {
                // A placeholder "season" with id -1 is put first in the picker: focusing it puts
                // the description back in row 2. Because selectedSeasonId also starts at -1,
                // focusing this first tab at the start changes nothing.
                it.add(0, SeriesSeason(-1L, getString(R.string.vod_video_desctiprion), null))
            }

            adapter.add(RowSeason(seasons))
        }
        adapter.add(RowDescription(mVideo))

        mVideo.recommended?.let {
            if (it.isNotEmpty()) {
                val presenterSelector = VideoPresenter(true)
                val recommendedAdapter = ArrayObjectAdapter(presenterSelector)
                val header = HeaderItem(
                    getString(R.string.recommended)
                )

                it.forEach {
                    recommendedAdapter.add(it)
                }

                val listRow = ListRow(header, recommendedAdapter)
                adapter.add(listRow)
            }
        }

        run {
            val presenterSelector = PeoplePresenter()
            val titleAdapter = ArrayObjectAdapter(presenterSelector)
            // person
            val header = HeaderItem(
                getString(R.string.presenter)
            )
            // Only people with both a small and an original photo are kept, and the row is added
            // only if any remain.
            val people = mVideo.people
                ?.filter {
                    it.photo.small.isNullOrBlank() == false &&
                            it.photo.original.isNullOrBlank() == false
                }

            if (!people.isNullOrEmpty()) {
                people.forEach { titleAdapter.add(it) }
                val listRow = ListRow(header, titleAdapter)
                adapter.add(listRow)
            }
        }

        // The owner note is added for one source value only.
        if (mVideo.source == "megogo") {
            adapter.add(RowContentOwner(getString(R.string.vod_content_owner)))
        }

        setGridAdapter(adapter)
    }

    /**
     * Closing the error dialog also closes the screen.
     */
    private fun showErrorDialog(message: String?) {
        MessageDialog3(this).also {
            it.setMessageText(message)
            it.setOnCloseCallback { finish() }
        }.show()
    }

    private fun requestVideo(id: Long, type: String, force: Boolean) {
        viewModel.refreshVideo(id, type, force)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ScrollGridBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Grid layout is set up before any data arrives.
        configureGrid()
        adjustGridMargin()
        updateTopLogo()

        val id = intent.getLongExtra("video_id", -1L)
        // The type defaults to "vod" when the extra is missing.
        val type = intent.getStringExtra("type") ?: "vod"

        Logger.log("video ID $id, type $type")

        // A missing or non-positive id finishes the screen, yet the observers below are still
        // registered.
        if (id <= 0L) {
            finish()
        } else {
            // collectLatest cancels a still-running collector call when a newer state arrives.
            lifecycleScope.launch {
                // Every successful app-state emission, including the first one collected, loads this
                // video again.
                viewModel.appRepo.updateState.collectLatest(StateCollector(this@VideoDetailActivity, id, type))
            }

            setResultLauncher(resultLauncher4)
        }

        // Every success rebuilds everything, including the reloads forced by HISTORY events.
        viewModel.videoLiveData.observe(this) {
            when (it) {
                is Resource.Success -> {
                    setLoadingVisible(false)

                    mVideo = it.data

                    updateBackground()
                    buildRows()
                    updateInfo()
                    updateContentLogo()
                }

                is Resource.Failure -> {
                    setLoadingVisible(false)
                    showErrorDialog(it.exception.message)
                }

                is Resource.Loading -> {
                    setLoadingVisible(it.isLoading)
                }
            }
        }

        // A HISTORY event forces a reload. onPlayerResult posts one itself, so returning from the
        // player reloads the page with force set.
        AppEventBus.observe(this) {
            if (it.data == AppEventBus.AppEventType.HISTORY) {
                requestVideo(id, type, true)
            }
        }
    }

    private fun updateTopLogo() {
        // Debug builds show a separate logo.
        if (BuildConfig.DEBUG) {
            binding.topLogo.setImageResource(R.drawable.ic_logo_mytv_dbg)
        } else {
            ScreenHelper.applyLogo(binding.topLogo)
        }
    }

    private fun setGridAdapter(adapter: ArrayObjectAdapter) {
        // The local adapter shadows the parameter; the grid receives the bridge, which wraps the
        // row adapter.
        val adapter = ItemBridgeAdapter().also {
            it.setAdapter(adapter)
        }
        binding.grid.adapter = adapter
    }

    override fun onBackPressed() {
        // While the full description is visible, back closes it. Next, if the continue button is
        // not focused, back focuses it and selects row 0. Otherwise the screen closes, which also
        // happens before the rows exist, since a null layout does not equal false.
        if (binding.fullDescription.isVisible) {
            hideFullDescription()
        } else if (mainPresenter?.getFocusedLayout()?.hasFocus() == false) {
            mainPresenter?.getFocusedLayout()?.requestFocus()
            binding.grid.selectedPosition = 0
        } else {
            finish()
        }
    }

    private fun openSeason(season: SeriesSeason) {
        Logger.log("openSeason ${season.id} ${season.title}")
        val presenterSelector = EpisodePresenter()
        val titleAdapter = ArrayObjectAdapter(presenterSelector)
        // A season with no episode list gives an empty row.
        season.videos?.list?.forEach { titleAdapter.add(it) }

        val title = if (season.title.length > 20) season.title else ""
        val headers = HeaderItem(
            0L,
            title
        )
        val listRow = ListRow(headers, titleAdapter)

        // Replaces row 2, directly below the main row (0) and the season picker (1), where the
        // description row stands. This only holds when buildRows added a RowSeason, which is the
        // only row whose focus leads here.
        adapter.replace(2, listRow)
    }

    private fun onPlayerResult(result: ActivityResult) {
        // A result can arrive before the first load, so mVideo is checked first; missing extras
        // count as 0.
        if (result.resultCode == Activity.RESULT_OK && this::mVideo.isInitialized) {
            val position = result.data?.getIntExtra("playback_position", 0) ?: 0
            val episodeId = result.data?.getLongExtra("playback_episode", 0L) ?: 0L
            Logger.log(
                "result: position $position, episodeId $episodeId"
            )
            // An episode id with progress updates that episode; progress alone updates the whole
            // video; zero progress changes nothing.
            if (position > 0 && episodeId > 0L) {
                var seasonIdx = -1
                var episodeIdx = -1

                var episode: Episode? = null
                // Every season is scanned and the last match wins. An episode found at seasons[1],
                // list[3] stores indices 1 and 3, shown later as "s2e4".
                mVideo.seasons?.forEachIndexed { seasonIndex, s ->
                    s.videos?.list?.forEachIndexed { index, e ->
                        if (e.id == episodeId) {
                            seasonIdx = seasonIndex
                            episodeIdx = index
                            episode = e
                        }
                    }
                }

                // If no episode matches, nothing is updated, saved or posted.
                episode?.let {
                    it.watched = position
                    it.shouldContinue = true

                    mVideo.continueEpisode = it
                    mVideo.continueSeasonIdx = seasonIdx
                    mVideo.continueEpisodeIdx = episodeIdx
                    mVideo.shouldContinue = true

                    // Rows are rebuilt before saving so the main row shows the new progress at
                    // once.
                    buildRows()

                    viewModel.saveVideo(mVideo)
                    AppEventBus.postEventType(AppEventBus.AppEventType.HISTORY)
                }
            } else if (position > 0) {
                // Film case: progress is stored on the video itself.
                mVideo.shouldContinue = true
                mVideo.watched = position

                buildRows()

                viewModel.saveVideo(mVideo)
                AppEventBus.postEventType(AppEventBus.AppEventType.HISTORY)
            }
        }
    }

    /**
     * The locale wrapper is applied before any resources are read.
     */
    override fun attachBaseContext(newBase: Context?) {
        val context = LocaleContextWrapper.wrap(newBase)
        super.attachBaseContext(context)
    }

    /**
     * Handles each app-state emission: a success hides the loader and requests the video without
     * force, loading shows the loader, and other states are ignored. label carries the content
     * type.
     */
    private class StateCollector(
        private val activity: VideoDetailActivity,
        private val id: Long,
        private val label: String,
    ) : suspend (State<Unit>) -> Unit {
        override suspend fun invoke(state: State<Unit>) {
            when (state) {
                is State.Success -> {
                    activity.setLoadingVisible(false)
                    activity.requestVideo(
                        id,
                        label,
                        false,
                    )
                }

                is State.Loading -> activity.setLoadingVisible(true)
                else -> {}
            }
        }
    }

    /**
     * Runs after the delay set in onSeasonSelected.
     */
    private class SeasonUpdater(
        private val activity: VideoDetailActivity,
        private val season: SeriesSeason,
    ) : () -> Unit {
        override fun invoke() {
            // A later focus change has already picked another season, so this stale update is
            // dropped.
            if (activity.selectedSeasonId != season.id) {
                return
            }

            // A season with id -1 puts the description back at index 2 instead of opening a
            // season. mVideo must already be set here.
            if (season.id == -1L) {
                activity.adapter.replace(2, RowDescription(activity.mVideo))
            } else {
                activity.openSeason(season)
            }
        }
    }
}

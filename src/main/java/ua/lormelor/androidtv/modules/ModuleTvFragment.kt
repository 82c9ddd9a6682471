/*
 * Builds a TV browse screen whose layout depends on categoryId: a rotating top banner with arrows
 * and dots, a content-info panel, an optional strip of category shortcuts, and a vertical grid of
 * horizontal rows of channel, video or collection cards. When the activity's result LiveData
 * reports success, setupBanners and setupChannelsGrid build the banner list and one of three row
 * layouts. Focus moves go through the browse layout's focus-search and child-focus callbacks.
 * These map the focused view's tag to a FocusState, which decides whether the content slides up or
 * down and updates arrows, backdrop and previews in MainActivity. Digit keys on the focused view
 * collect a channel number and open that channel after a 2-second pause, and favorites broadcasts
 * rebuild the rows. onDestroyView cancels pending banner and number posts and running animators,
 * and unregisters the receiver.
 */
package ua.lormelor.androidtv.modules

import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ui.cards.ChannelCardView
import app.ui.cards.CollectionView
import app.ui.cards.VideoCard
import ui.binding.FragmentModuleTvBinding
import connection.AppEventBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import androidx.leanback.paging.PagingDataAdapter
import presenters.ChannelCardPresenter
import presenters.ChannelsGridRowPresenter
import presenters.ChannelsRowPresenter
import connection.Resource
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.ChannelCategory
import ua.lormelor.common.models.TopBanner
import ua.lormelor.common.models.vod.Collection
import ua.lormelor.common.models.vod.CollectionCollection
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.viewmodels.ModuleViewModel
import ui.dpToPx
import ui.fadeIn
import ui.fadeOut
import ui.getMainActivity
import ui.hide
import androidx.core.view.isVisible
import ui.makeVisible
import ui.prepareModule

/**
 * Created through newInstance or the categoryId setter; onCreate reads categoryId to size the
 * content margins, so the argument has to be in place before the fragment is created.
 */
class ModuleTvFragment : ModuleFragment() {

    private var _binding: FragmentModuleTvBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; onDestroyView removes pending handler
     * posts and cancels animators so their callbacks do not reach this getter after _binding is
     * cleared.
     */
    private val binding get() = _binding!!

    private val moduleViewModel: ModuleViewModel by activityViewModels()

    /**
     * The horizontal row grid that last reported a selection; the channel arrows and canGoBack
     * scroll this grid.
     */
    private var focusedGrid: HorizontalGridView? = null
    /**
     * Set once top content has loaded; refreshChannels checks it so the 90003 layout is not
     * rebuilt before its collections and videos exist.
     */
    private var dataLoaded = false
    private var contentInfoMargin = 0
    private var categories: List<ChannelCategory>? = emptyList()
    /**
     * Ids of the rows built by buildAllChannelsRows, in adapter order, so selectCategory can turn
     * a category id into a row position.
     */
    private val rowIds: MutableList<Long> = ArrayList()
    private var focusState = FocusState.NONE
    /**
     * True while a channel, video or collection card has focus; showBannerBackdrop leaves the
     * backdrop alone while it is set.
     */
    private var contentFocused = false
    /** Kept in the arguments, which a fragment that the system restores gets back. */
    var categoryId: Long
        get() = arguments?.getLong("category_id") ?: 0
        set(value) { arguments = bundleOf("category_id" to value) }

    /**
     * Defaults are replaced with string resources in onCreate; onRequestChildFocus compares each
     * focused view's tag with these to choose the FocusState.
     */
    private var channelCardTag = "tag_channel_card"
    private var bannerTag = "tag_banner"
    private var videoCardTag = "tag_video_card"
    private var collectionCardTag = "tag_collection_card"
    private var catTag = "tag_cat"

    private val bannerHandler = Handler(Looper.getMainLooper())
    private var banners: List<TopBanner>? = null
    /**
     * Position in banners of the banner on screen; -1 before the first showNextBanner, which moves
     * it to 0.
     */
    private var bannerIndex = -1
    /**
     * Position of the continue-watching row in the top-content rows, or -1 when that row was not
     * added; the HISTORY event handler refills the row at this position.
     */
    private var continueWatchingRowIndex = -1
    private val defaultCategoryIds = listOf(90001L)
    private var contentAnimator: ValueAnimator? = null
    private var topRowsAdapter: PagingDataAdapter<ListRow>? = null
    /**
     * Last video card clicked, so its progress can be rebound when a HISTORY event reports the
     * same video.
     */
    private var clickedVideoCard: VideoCard? = null
    private var screenHeight = 0f
    /**
     * Top margins of contentContainer in pixels, computed from screen height in onCreate; the
     * focused margin raises the content above the banner and the default margin lowers it.
     */
    private var contentMarginFocused = 0
    private var contentMarginDefault = 0
    private var channelsAnimator: ValueAnimator? = null
    /**
     * True after moveChannelsIn; while set, updateArrows hides both arrows on middle banners and
     * does not bring back the dots.
     */
    private var channelsShifted = false
    private var hasCollections = false
    /**
     * The one view that currently carries numberKeyListener; it is detached before another view
     * gets it and in onDestroyView.
     */
    private var focusedItemView: View? = null
    /**
     * Channel number typed so far; 0 means no digits have been entered yet.
     */
    private var inputNumber = 0
    private val numberHandler = Handler(Looper.getMainLooper())
    private var collections: List<Collection>? = null
    private var continueWatchingVideos: List<Video>? = null
    private var jobs: MutableList<Job> = ArrayList()

    // Remembers the row grid that currently holds the selection
    private val rowSelectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView?,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int,
        ) {
            super.onChildViewHolderSelected(parent, child, position, subposition)
            try {
                // A parent that is not a HorizontalGridView, including null, makes the cast throw
                // and lands here.
                focusedGrid = parent as HorizontalGridView
            } catch (e: Exception) {
                focusedGrid = null
            }
        }
    }

    /**
     * Shared by the top-content and all-channels rows: a channel plays with the row's id as its
     * category, a video remembers its card for later progress updates and opens the player, and a
     * collection item opens through MainActivity.
     */
    private val itemClickedListener = OnItemViewClickedListener { itemViewHolder, item, _, row ->
        if (item is Channel) {
            playChannel(item, row.id)
        } else if (item is Video) {
            val itemView = itemViewHolder.view
            clickedVideoCard = itemView as? VideoCard
            playVideo(item)
        } else if (item is CollectionCollection) {
            if (item.localImageRes != null) {
                getMainActivity().openCollection(item.id)
            } else {
                getMainActivity().openCollection(item.id)
            }
        }
    }

    /**
     * Used by the per-category grid, whose rows have no header, so the fragment's own categoryId
     * is passed as the category instead of a row id.
     */
    private val gridItemClickedListener = OnItemViewClickedListener { _, item, _, _ ->
        if (item is Channel) {
            playChannel(item, categoryId)
        }
    }

    // Digit keys build a channel number to switch to
    private val numberKeyListener = View.OnKeyListener { v, keyCode, event ->
        Logger.log("onKey " + v?.javaClass?.name)
        // Only ACTION_DOWN is handled, so one press adds one digit; the listener returns false for
        // every key, so the view's normal key handling still runs.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_0 -> searchChannel(0)
                KeyEvent.KEYCODE_1 -> searchChannel(1)
                KeyEvent.KEYCODE_2 -> searchChannel(2)
                KeyEvent.KEYCODE_3 -> searchChannel(3)
                KeyEvent.KEYCODE_4 -> searchChannel(4)
                KeyEvent.KEYCODE_5 -> searchChannel(5)
                KeyEvent.KEYCODE_6 -> searchChannel(6)
                KeyEvent.KEYCODE_7 -> searchChannel(7)
                KeyEvent.KEYCODE_8 -> searchChannel(8)
                KeyEvent.KEYCODE_9 -> searchChannel(9)
                else -> {}
            }
        }
        false
    }

    // Favorites changes
    private val favoritesReceiver = object : BroadcastReceiver() {
        // Registered in onViewCreated and unregistered in onDestroyView, so refreshChannels runs
        // only while the view exists.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null && intent != null && intent.action != null) {
                Logger.log("onReceive " + intent.action)
                refreshChannels()
            }
        }
    }

    /**
     * Coarse focus area derived from the focused view's tag; video and collection cards are mapped
     * to CHANNEL, so they share the raised-content layout.
     */
    private enum class FocusState {
        BANNER,
        CAT,
        CHANNEL,
        NONE
    }

    /**
     * Used for every categoryId except 90003; each Success rebuilds the banners and the rows, and
     * the observer stops with the view lifecycle.
     */
    private fun observeModuleData() {
        mainViewModel.getResultLiveData().observe(viewLifecycleOwner) { state ->
            if (state is Resource.Success) {
                setupBanners()
                setupChannelsGrid()
            }
        }
    }

    /**
     * Used for 90003: copies collections and continue-watching videos from mainViewModel before
     * building, because buildTopContentRows reads these fields, and sets dataLoaded so
     * refreshChannels may rebuild later.
     */
    private fun observeTopContent() {
        mainViewModel.getResultLiveData().observe(viewLifecycleOwner) { state ->
            if (state is Resource.Success) {
                dataLoaded = true
                collections = mainViewModel.getCollections()
                continueWatchingVideos = mainViewModel.getVideos()
                setupBanners()
                setupChannelsGrid()
            }
        }
    }

    /**
     * Does nothing when the fragment is detached, because mainActivity returns null then.
     */
    private fun playChannel(channel: Channel, catId: Long) {
        mainActivity()?.openChannel(channel, catId, 0L)
    }

    private fun onChannelFocused(channel: Channel) {
        mainActivity()?.playChannelPreview(channel)
    }

    /**
     * Wraps from the first banner to the last, e.g. with 4 banners index 0 becomes -1 and then 3;
     * with a null list the size falls back to 1, so the index becomes 0.
     */
    private fun showPreviousBanner() {
        bannerIndex -= 1
        if (bannerIndex < 0) {
            bannerIndex = (banners?.size ?: 1) - 1
        }
        updateBanner()
    }

    /**
     * Wraps past the last banner to 0, e.g. with 4 banners index 3 becomes 4 and then 0; on an
     * empty list the index settles at 0 and updateBanner returns early.
     */
    private fun showNextBanner() {
        bannerIndex += 1
        if (bannerIndex >= (banners?.size ?: 1)) {
            bannerIndex = 0
        }
        updateBanner()
    }

    private fun registerFavoritesReceiver() {
        val filter = IntentFilter()
        filter.addAction("lormelor.Broadcast.ChannelAddedToFavorites")
        filter.addAction("lormelor.Broadcast.ChannelRemovedFromFavorites")
        requireActivity().registerReceiver(favoritesReceiver, filter)
    }

    /**
     * Must pair with registerFavoritesReceiver; unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private fun unregisterFavoritesReceiver() {
        requireActivity().unregisterReceiver(favoritesReceiver)
    }

    private fun showBackdrop(url: String) {
        mainActivity()?.setBackgroundImage(url)
    }

    /**
     * For 90003 every top banner is used, for other ids only the playable ones. The index is set
     * to -1 so showNextBanner lands on the first banner. The click handler reads bannerIndex when
     * the click happens, so it acts on the banner shown at that moment.
     */
    private fun setupBanners() {
        val list = if (categoryId == 90003L) {
            tvViewModel.getTopBanners()
        } else {
            tvViewModel.getPlayableTopBanners()
        }
        banners = list
        if (!list.isNullOrEmpty()) {
            bannerIndex = -1
        }
        showNextBanner()
        binding.banner.setOnClickListener {
            if (!banners.isNullOrEmpty()) {
                bannerClicked(banners!![bannerIndex])
            }
        }
    }

    private fun setupFocusListeners() {
        // Each arrow direction is handed to a focus* method whose return value becomes the
        // listener's result; other directions return the focused view unchanged.
        binding.browseLayout.setOnFocusSearchListener { focused, direction ->
            when (direction) {
                View.FOCUS_LEFT -> focusLeft(focused)
                View.FOCUS_UP -> focusUp(focused)
                View.FOCUS_RIGHT -> focusRight(focused)
                View.FOCUS_DOWN -> focusDown(focused)
                else -> focused
            }
        }
        binding.browseLayout.setOnChildFocusListener(object : BrowseConstraingLayout.ChildFocusListener {
            // Sends focus back to the area last recorded, the banner or the channel grid; for CAT
            // and NONE it returns false and does not claim the request.
            override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
                Logger.log("onRequestFocusInDescendants")
                when (focusState) {
                    FocusState.BANNER -> binding.banner.requestFocus()
                    FocusState.CHANNEL -> binding.gridChannels.requestFocus()
                    else -> return false
                }
                return true
            }

            // Runs on every focus change inside the layout. The content is re-laid out only when
            // the mapped state changes, but the per-card work below runs on every move: info
            // panel, previews, backdrop, arrows and digit entry.
            override fun onRequestChildFocus(child: View?, focused: View?) {
                Logger.log("onRequestChildFocus ${focused?.javaClass?.simpleName}, tag ${focused?.tag}")
                contentFocused = false
                val tag = focused?.tag
                val newState = when (tag) {
                    bannerTag -> FocusState.BANNER
                    channelCardTag -> FocusState.CHANNEL
                    catTag -> FocusState.CAT
                    videoCardTag -> FocusState.CHANNEL
                    collectionCardTag -> FocusState.CHANNEL
                    else -> FocusState.NONE
                }
                if (newState != focusState) {
                    focusState = newState
                    when (focusState) {
                        FocusState.BANNER -> {
                            // Banner focus shows the current banner's details and lowers the
                            // content so the banner is visible.
                            updateContentInfo()
                            moveContentDown()
                        }
                        FocusState.CHANNEL -> moveContentUp()
                        FocusState.CAT -> moveContentDown()
                        else -> {}
                    }
                    binding.contentInfo.setFocused(focusState == FocusState.BANNER)
                }
                notifyActivityFocusChanged()
                // A channel card fills the info panel and asks MainActivity for a preview and a
                // splash.
                if (focused is ChannelCardView) {
                    val channel = focused.channel
                    if (channel != null) {
                        contentFocused = true
                        Logger.log("channel != null")
                        binding.contentInfo.setContent(channel)
                        onChannelFocused(channel)
                        Logger.log("channel splash " + channel.splash)
                        getMainActivity().showChannelSplash(channel)
                    }
                } else if (focused is VideoCard) {
                    contentFocused = true
                    val video = focused.video
                    if (video != null) {
                        onVideoFocused(video)
                        val fullscreen = video.image?.fullscreen
                        if (fullscreen != null) {
                            showBackdrop(fullscreen)
                        }
                        binding.contentInfo.setContent(video)
                    } else {
                        binding.contentInfo.setContent(null)
                    }
                } else if (focused is CollectionView) {
                    contentFocused = true
                    val collection = focused.collection
                    if (collection != null) {
                        showBackdrop(collection.backdrop ?: collection.image)
                        binding.contentInfo.setContent(collection)
                    } else {
                        binding.contentInfo.setContent(null)
                    }
                }
                // Collections and other views fall back to the banner backdrop, but
                // showBannerBackdrop does nothing while contentFocused is true, so a focused
                // collection keeps the backdrop it set above.
                if (focused !is ChannelCardView && focused !is VideoCard) {
                    showBannerBackdrop()
                }
                updateArrows()
                // Digit entry is enabled on the focused view in every layout except 90003.
                if (categoryId != 90003L && focused != null) {
                    attachNumberKeyListener(focused)
                }
            }
        })
    }

    private fun setupClickListeners() {
        binding.bannerOverlay.setOnClickListener {
            if (!binding.banner.hasFocus()) {
                binding.banner.requestFocus()
            }
        }
        // The overlay takes clicks but not focus, so D-pad focus goes to the banner itself.
        binding.bannerOverlay.isFocusable = false
        binding.contentInfo.setOnClick { binding.banner.performClick() }
        binding.arrowLeft.setOnClickListener { showPreviousBanner() }
        binding.arrowRigth.setOnClickListener { showNextBanner() }
        // Moves the selection one card left in focusedGrid and stops at position 0.
        binding.channelArrowLeft.setOnClickListener {
            val grid = focusedGrid
            if (grid != null && grid.selectedPosition > 0) {
                grid.setSelectedPositionSmooth(grid.selectedPosition - 1)
            }
        }
        binding.channelArrowRight.setOnClickListener {
            val grid = focusedGrid
            if (grid != null) {
                grid.setSelectedPositionSmooth(grid.selectedPosition + 1)
            }
        }
        binding.catArrowLeft.setOnClickListener {
            if (binding.gridCats.selectedPosition > 0 && focusState == FocusState.CAT) {
                binding.gridCats.setSelectedPositionSmooth(binding.gridCats.selectedPosition - 1)
            }
        }
        binding.catArrowRight.setOnClickListener {
            // Moves only while the category strip has focus, and not beyond position 6.
            if (binding.gridCats.selectedPosition < 6 && focusState == FocusState.CAT) {
                binding.gridCats.setSelectedPositionSmooth(binding.gridCats.selectedPosition + 1)
            }
        }
    }

    /**
     * Type 2 always plays in category 90001, whatever the current module is, and an unknown
     * channel id only logs. A type-0 URI that no activity can handle is logged rather than
     * propagated.
     */
    private fun bannerClicked(banner: TopBanner) {
        // Type 2 plays the banner's channel, type 0 opens the action URI with a VIEW intent, and
        // any other type goes to handleDeepLink.
        if (banner.type == 2) {
            val channel = tvViewModel.getChannelById(banner.channelId)
            Logger.log("bannerClicked, channel " + channel?.name)
            if (channel != null) {
                playChannel(channel, 90001L)
            }
        } else {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse(banner.action)
            if (banner.type == 0) {
                Logger.log("bannerClicked, startActivity " + banner.action)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Logger.error(e)
                }
            } else {
                Logger.log("bannerClicked, parseIntent " + banner.action)
                handleDeepLink(intent)
            }
        }
    }

    private fun scheduleNextBanner() {
        // Clears any pending advance before posting, so each banner change restarts one 7-second
        // timer instead of stacking timers; through updateBanner, every advance schedules the next
        // one.
        bannerHandler.removeCallbacksAndMessages(null)
        bannerHandler.postDelayed({ showNextBanner() }, 7000L)
    }

    /**
     * Lowers content to contentMarginDefault and fades out the channel arrows; the category strip
     * fades back in only for 90001, the only id for which setupCategories builds it.
     */
    private fun moveContentDown() {
        animateContentMargin(contentMarginDefault)
        binding.channelArrowLeft.fadeOut()
        binding.channelArrowRight.fadeOut()
        if (categoryId == 90001L) {
            binding.catsContainer.animate().alpha(1.0f).setDuration(250L).start()
        }
    }

    /**
     * Raises the content for card browsing, with channel arrows only for 90003 and 90001. The
     * category strip fades to alpha 0 but stays visible, so focusDown and focusUp, which test
     * isVisible, still route through it.
     */
    private fun moveContentUp() {
        animateContentMargin(contentMarginFocused)
        if (categoryId == 90003L || categoryId == 90001L) {
            binding.channelArrowLeft.fadeIn()
            binding.channelArrowRight.fadeIn()
        }
        binding.catsContainer.animate().alpha(0.0f).setDuration(250L).start()
    }

    /**
     * Looks up a fixed, ordered list of eight ids and skips any the view model does not return, so
     * the strip can hold fewer entries. Choosing an entry starts ChannelCatActivity with that
     * category's id.
     */
    private fun setupCategories() {
        val cats = ArrayList<ChannelCategory>()
        for (id in listOf(0L, 90001L, 25L, 21L, 18L, 15L, 14L, 23L)) {
            val category = tvViewModel.getCategoryById(id)
            if (category != null) {
                cats.add(category)
            }
        }
        binding.gridCats.adapter = ChannelCategoryAdapter(cats) { cat ->
            val intent = Intent(requireContext(), ChannelCatActivity::class.java)
            intent.putExtra("cat_id", cat.id)
            startActivity(intent)
        }
        binding.catsContainer.makeVisible()
    }

    /**
     * Picks the row source by categoryId and sets a new bridge adapter on every call, so each
     * rebuild replaces the previous rows.
     */
    private fun setupChannelsGrid() {
        Logger.log("setupChannelsGrid")
        val rowsAdapter: ObjectAdapter = if (categoryId == 90003L) {
            buildTopContentRows()
        } else if (categoryId == 90001L) {
            setupCategories()
            buildAllChannelsRows()
        } else {
            buildCategoryRows()
        }
        val bridgeAdapter = ItemBridgeAdapter()
        bridgeAdapter.setAdapter(rowsAdapter)
        binding.gridChannels.adapter = bridgeAdapter
        with(binding.gridChannels) {
            // no edge alignment, offsets disabled
            setWindowAlignment(0)
            setWindowAlignmentOffsetPercent(-1.0f)
            setWindowAlignmentOffset(0)
            setItemAlignmentOffsetPercent(-1.0f)
            setItemAlignmentOffset(0)
        }
    }

    /**
     * Cancels a running animation and starts from the current top margin, so a reversal continues
     * from where the content is; e.g. heading from 885 to 464 and reversed at 650, it animates 650
     * back to 885.
     */
    private fun animateContentMargin(targetMargin: Int) {
        contentAnimator?.cancel()
        val params = binding.contentContainer.layoutParams as ViewGroup.MarginLayoutParams
        val animator = ValueAnimator.ofInt(params.topMargin, targetMargin)
        animator.duration = 300L
        contentAnimator = animator
        animator.addUpdateListener { valueAnimator ->
            binding.contentContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = valueAnimator.animatedValue as Int
            }
        }
        contentAnimator?.start()
    }

    /**
     * Rebuilds after a favorites change only when channels exist, and for 90003 only after top
     * content has loaded, because buildTopContentRows needs collections and videos.
     */
    private fun refreshChannels() {
        if (tvViewModel.getAllChannels().isNotEmpty() && (dataLoaded || categoryId != 90003L)) {
            setupChannelsGrid()
        }
    }

    private fun onVideoFocused(video: Video) {
        mainActivity()?.playVideoPreview(video)
    }

    /**
     * Each digit cancels the pending timer, extends inputNumber and looks for a channel with
     * exactly that number; when several match, the last one in getAllChannels wins.
     */
    private fun searchChannel(digit: Int) {
        Logger.log("searchChannel $inputNumber, $digit")
        // Clearing here means only the timer from the newest digit can fire.
        numberHandler.removeCallbacksAndMessages(null)
        var number = digit
        if (inputNumber == 0) {
            if (number == 0) {
                return
            }
        } else {
            // Digits are joined as text, so an entered 1 followed by 2 gives "12", which becomes
            // 12. A leading 0 is dropped by the early return above. inputNumber is cleared by the
            // delayed switch below, 2000 ms after digits that match no channel, or in onDestroyView.
            number = Integer.parseInt("" + inputNumber + number)
        }
        inputNumber = number
        var newChannel: Channel? = null
        for (channel in tvViewModel.getAllChannels()) {
            if (channel.number == inputNumber) {
                newChannel = channel
            }
        }
        // With no match, the number is kept for 2 s so another digit can extend it; e.g. 1 with no
        // channel 1, then 5 within 2 s, searches 15. After the delay inputNumber resets and the
        // label hides.
        if (newChannel == null) {
            numberHandler.postDelayed({
                inputNumber = 0
                binding.inputChannelNumber.hide()
            }, 2000L)
            return
        }
        binding.inputChannelNumber.text = String.format(
            getString(R.string.tv_input_cannel_number), inputNumber, newChannel?.name
        )
        binding.inputChannelNumber.fadeIn()
        Logger.log("newChannel " + newChannel?.name)
        // After 2 s without another digit the matched channel opens in the current category if it
        // contains that number, otherwise in 90001. When categoryId is not a known category, the
        // 90001 entry from getCategoryList is searched, which the !! requires to be present.
        numberHandler.postDelayed({
            val model = tvViewModel
            var category = tvViewModel.getCategoryById(categoryId)
            if (category == null) {
                category = tvViewModel.getCategoryList().firstOrNull { it.id == 90001L }!!
            }
            var found = false
            for (channel in model.getCategoryChannels(category)) {
                if (channel.number == inputNumber) {
                    found = true
                }
            }
            val catId = if (found) categoryId else 90001L
            inputNumber = 0
            binding.inputChannelNumber.hide()
            mainActivity()?.openChannel(newChannel, catId, 0L)
        }, 2000L)
    }

    /**
     * Returns the screen to its resting state: no focus area, banner details in the info panel,
     * first row selected, content lowered.
     */
    private fun resetFocus() {
        focusState = FocusState.NONE
        updateArrows()
        binding.contentInfo.setFocused(false)
        binding.contentInfo.setContent(null)
        updateContentInfo()
        binding.gridChannels.setSelectedPosition(0)
        moveContentDown()
    }

    /**
     * From the banner, down goes to the category strip when it is visible, otherwise to the
     * channel grid; from the strip it goes to the grid; elsewhere focus stays where it is.
     */
    private fun focusDown(focused: View?): View? {
        Logger.log("FOCUS_DOWN")
        var result = focused
        if (binding.banner.hasFocus() && binding.catsContainer.isVisible) {
            return binding.gridCats
        }
        if (binding.banner.hasFocus()) {
            result = binding.gridChannels
        } else if (binding.gridCats.hasFocus()) {
            result = binding.gridChannels
        }
        return result
    }

    /**
     * On the banner, left pages back and keeps focus unless the first banner is shown; in every
     * other case it returns null.
     */
    private fun focusLeft(focused: View?): View? {
        Logger.log("FOCUS_LEFT")
        return if (binding.banner.hasFocus() && bannerIndex != 0) {
            showPreviousBanner()
            focused
        } else {
            null
        }
    }

    /**
     * On the banner, right pages forward and keeps focus; since showNextBanner wraps, right on the
     * last banner returns to the first.
     */
    private fun focusRight(focused: View?): View? {
        Logger.log("FOCUS_RIGHT")
        if (binding.banner.hasFocus()) {
            showNextBanner()
        }
        return focused
    }

    /**
     * Up from the grid goes to the strip when it is visible, otherwise to the banner; from the
     * strip it goes to the banner. From anywhere else it clears the focus state and returns null.
     */
    private fun focusUp(focused: View?): View? {
        Logger.log("FOCUS_UP")
        if (binding.gridChannels.hasFocus() && binding.catsContainer.isVisible) {
            return binding.gridCats
        }
        return if (binding.gridChannels.hasFocus()) {
            binding.banner
        } else if (binding.gridCats.hasFocus()) {
            binding.banner
        } else {
            focusState = FocusState.NONE
            updateArrows()
            binding.contentInfo.setFocused(false)
            null
        }
    }

    /**
     * Banner arrows show only while the banner has focus: the first banner hides the left arrow
     * and the last hides the right. With a single banner the index is 0, so only the right arrow
     * shows. Dots fade in only when the channels are not shifted.
     */
    private fun updateArrows() {
        Logger.log("updateArrows focusState $focusState")
        if (focusState == FocusState.BANNER && !banners.isNullOrEmpty()) {
            val index = bannerIndex
            if (index == 0) {
                binding.arrowLeft.hide()
                binding.arrowRigth.makeVisible()
            } else if (index == banners!!.size - 1) {
                binding.arrowLeft.makeVisible()
                binding.arrowRigth.hide()
            } else if (!channelsShifted) {
                binding.arrowLeft.makeVisible()
                binding.arrowRigth.makeVisible()
            } else {
                binding.arrowLeft.hide()
                binding.arrowRigth.hide()
            }
            if (!channelsShifted) {
                binding.dots.fadeIn()
            }
            return
        }
        binding.arrowLeft.fadeOut()
        binding.arrowRigth.fadeOut()
        binding.dots.fadeOut()
    }

    /**
     * Single refresh point after bannerIndex changes: backdrop, arrows, the auto-advance timer,
     * info panel and dots. With no banners nothing happens and no timer is posted, so the carousel
     * stops.
     */
    private fun updateBanner() {
        if (banners.isNullOrEmpty()) {
            return
        }
        showBannerBackdrop()
        updateArrows()
        scheduleNextBanner()
        updateContentInfo()
        if (binding.dots.isVisible) {
            binding.dots.setBannerIdx(bannerIndex)
        }
    }

    /**
     * Type-2 banners use their banner field and others their image field, with an empty string
     * when the field is null.
     */
    private fun showBannerBackdrop() {
        if (!contentFocused && !banners.isNullOrEmpty()) {
            val banner = banners!![bannerIndex]
            val image = if (banner.type == 2) banner.banner ?: "" else banner.image ?: ""
            showBackdrop(image)
        }
    }

    /**
     * Leaves the info panel alone while a card row has focus, so banner details do not overwrite
     * the card's details.
     */
    private fun updateContentInfo() {
        if (focusState != FocusState.CHANNEL && !banners.isNullOrEmpty()) {
            binding.contentInfo.setContent(banners!![bannerIndex])
        }
    }

    /**
     * Returns null once the fragment is detached; while attached, the host activity is expected to
     * be MainActivity.
     */
    private fun mainActivity(): MainActivity? {
        return if (activity != null) activity as MainActivity else null
    }

    private fun playVideo(video: Video) {
        mainActivity()?.openVideo(video)
    }

    /**
     * Lays out the current category's channels as header-less rows of six, e.g. 14 channels give
     * ceil(14 / 6) = 3 rows holding 6, 6 and 2. An empty adapter is returned when the category or
     * its channels are absent.
     */
    private fun buildCategoryRows(): ArrayObjectAdapter {
        val cardPresenter = ChannelCardPresenter()
        val rowPresenter = ChannelsGridRowPresenter(requireActivity(), gridItemClickedListener, rowSelectedListener)
        val presenterSelector = ClassPresenterSelector()
        presenterSelector.addClassPresenter(ListRow::class.java, rowPresenter)
        val rowsAdapter = ArrayObjectAdapter(presenterSelector)
        val category = tvViewModel.getCategoryById(categoryId) ?: return rowsAdapter
        val channels = tvViewModel.getCategoryChannels(category) ?: return rowsAdapter
        if (channels.isEmpty()) {
            return rowsAdapter
        }
        // six channels per row
        val rowCount = Math.ceil(channels.size / 6.0).toInt()
        var index = 0
        for (row in 0 until rowCount) {
            val rowAdapter = ArrayObjectAdapter(cardPresenter)
            for (column in 0 until 6) {
                if (index < channels.size) {
                    rowAdapter.add(channels[index])
                    index++
                }
            }
            rowsAdapter.add(ListRow(null, rowAdapter))
        }
        return rowsAdapter
    }

    /**
     * Stores the adapter for the HISTORY handler and returns it empty while results are still
     * loading. Otherwise rows go in order: favorite channels, the recent category, continue
     * watching, then each collection. Extra channel rows are inserted right after the collections
     * with two particular slugs. mainViewModel.buildRows turns the list into adapter rows.
     */
    private fun buildTopContentRows(): PagingDataAdapter<ListRow> {
        Logger.log("Top channel")
        val adapter = buildRowsAdapter(itemClickedListener, rowSelectedListener)
        topRowsAdapter = adapter
        if (mainViewModel.getResultLiveData().value is Resource.Loading) {
            return adapter
        }
        val rows = ArrayList<Collection>()
        val favoriteChannels = tvViewModel.getFavoriteChannels()
        if (favoriteChannels.isNotEmpty()) {
            val collection = Collection.createCollection("channels_type", 90002, getString(2131886348))
            collection.channels = favoriteChannels
            rows.add(collection)
        }
        val freeAvailableCat = tvViewModel.getRecentCategory()
        if (freeAvailableCat != null) {
            if (freeAvailableCat.channels.isNotEmpty()) {
                val collection = Collection.createCollection(
                    "channels_type", freeAvailableCat.id.toInt(), freeAvailableCat.name
                )
                collection.channels = freeAvailableCat.channels
                rows.add(collection)
            }
        }
        // The continue-watching row is added only with at least two videos.
        if ((continueWatchingVideos?.size ?: 0) >= 2) {
            // Taken before the add, so it equals the row's index in rows; e.g. with the favorites
            // and recent rows present it is 2.
            continueWatchingRowIndex = rows.size
            rows.add(
                Collection.createCollection(
                    "videos_type", 100001, getString(R.string.continue_watching), continueWatchingVideos!!
                )
            )
        } else {
            continueWatchingRowIndex = -1
        }
        hasCollections = false
        val topCollections = collections
        if (topCollections != null) {
            for (collection in topCollections) {
                rows.add(collection)
                Logger.log("add collection size " + rows.size)
                if (collection.slug == "movies-ukrainian-main") {
                    val premiumCat = tvViewModel.getCategoryList().firstOrNull { it.id == 25L }
                    if (premiumCat != null) {
                        if (premiumCat.channels.isNotEmpty()) {
                            val premiumCollection = Collection.createCollection(
                                "channels_type", premiumCat.id.toInt(), premiumCat.name
                            )
                            premiumCollection.channels = premiumCat.channels
                            rows.add(premiumCollection)
                        }
                    }
                }
                if (collection.slug == "top-content") {
                    val playlist = tvViewModel.getPlaylistCollections().firstOrNull { it.id == 9 }
                    if (playlist != null) {
                        val channelsCollection = Collection.createCollection("channels_type", 90004, playlist.title)
                        channelsCollection.channels = playlist.channels
                        rows.add(channelsCollection)
                    }
                }
            }
        }
        mainViewModel.buildRows(adapter, rows) { collection ->
            getCollectionRow(collection, mainViewModel)
        }
        return adapter
    }

    /**
     * Builds one headed row per channel group and appends each row's id to rowIds in the same
     * order. Favorites come first, only when authorized, then all visible channels, then each
     * remaining category that has channels. The default category is inserted right after category
     * 10. Ids 90001, 90002 and 90003 are left out of the per-category loop.
     */
    private fun buildAllChannelsRows(): ArrayObjectAdapter {
        Logger.log("All channel")
        rowIds.clear()
        val cardPresenter = ChannelCardPresenter()
        categories = tvViewModel.getCategoryList().filter { category ->
            !(category.id == 90001L || category.id == 90002L || category.id == 90003L)
        }
        val rowPresenter = ChannelsRowPresenter(requireActivity(), itemClickedListener, rowSelectedListener)
        val presenterSelector = ClassPresenterSelector()
        presenterSelector.addClassPresenter(ListRow::class.java, rowPresenter)
        val rowsAdapter = ArrayObjectAdapter(presenterSelector)

        val favoriteChannels = tvViewModel.getFavoriteChannels()
        if (favoriteChannels.isNotEmpty() && tvViewModel.isAuthorized()) {
            rowIds.add(90002L)
            val rowAdapter = ArrayObjectAdapter(cardPresenter)
            val header = HeaderItem(90002L, getString(2131886348))
            for (channel in favoriteChannels) {
                rowAdapter.add(channel)
            }
            rowsAdapter.add(ListRow(header, rowAdapter))
        }

        val visibleChannels = tvViewModel.getVisibleChannels()
        if (visibleChannels.isNotEmpty()) {
            rowIds.add(90003L)
            val rowAdapter = ArrayObjectAdapter(cardPresenter)
            for (channel in visibleChannels) {
                rowAdapter.add(channel)
            }
            val header = HeaderItem(90003L, getString(R.string.all_channels))
            rowsAdapter.add(ListRow(header, rowAdapter))
        }

        for (category in categories ?: emptyList()) {
            val channels = tvViewModel.getCategoryChannels(category)
            if (channels.isNotEmpty()) {
                rowIds.add(category.id)
                val rowAdapter = ArrayObjectAdapter(cardPresenter)
                for (channel in channels) {
                    rowAdapter.add(channel)
                }
                val header = HeaderItem(category.id, category.name)
                rowsAdapter.add(ListRow(header, rowAdapter))
                if (category.id == 10L) {
                    val defaultCategory = tvViewModel.getDefaultCategory()
                    if (defaultCategory != null) {
                        rowIds.add(defaultCategory.id)
                        val defaultAdapter = ArrayObjectAdapter(cardPresenter)
                        for (channel in defaultCategory.channels) {
                            defaultAdapter.add(channel)
                        }
                        val defaultHeader = HeaderItem(defaultCategory.id, defaultCategory.name)
                        rowsAdapter.add(ListRow(defaultHeader, defaultAdapter))
                    }
                }
            }
        }
        return rowsAdapter
    }

    /**
     * Animates the start margin of the channel grid and the category strip together and offsets
     * the info panel by contentInfoMargin plus the same amount, so all three stay aligned; skipped
     * once the view is gone.
     */
    private fun animateChannelsMargin(from: Int, to: Int) {
        if (view == null) {
            return
        }
        channelsAnimator?.cancel()
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = 250L
        channelsAnimator = animator
        animator.addUpdateListener {
            val margin = it.animatedValue as Int
            binding.gridChannels.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = margin
            }
            binding.contentInfo.setMargin(contentInfoMargin + margin)
            binding.catsContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = margin
            }
        }
        channelsAnimator?.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentModuleTvBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Adapter, animators and handler posts are cleared before _binding is nulled, so no callback
     * reaches a null binding. inputNumber resets so digits do not carry into the next view.
     */
    override fun onDestroyView() {
        Logger.log("onDestroyView")
        binding.gridChannels.adapter = null
        contentAnimator?.cancel()
        bannerHandler.removeCallbacksAndMessages(null)
        channelsAnimator?.cancel()
        notifyActivityFocusChanged()
        _binding = null
        focusedItemView?.setOnKeyListener(null)
        numberHandler.removeCallbacksAndMessages(null)
        inputNumber = 0
        for (job in jobs) {
            job.cancel()
        }
        unregisterFavoritesReceiver()
        super.onDestroyView()
    }

    fun focusBanner() {
        binding.banner.requestFocus()
    }

    /**
     * Row positions come from rowIds, which only the all-channels layout fills; in other layouts
     * the id is not found and only focus moves to the grid.
     */
    fun selectCategory(cat: ChannelCategory) {
        val position = rowIds.indexOf(cat.id)
        if (position >= 0) {
            binding.gridChannels.setSelectedPosition(position)
        }
        binding.gridChannels.requestFocus()
    }

    /**
     * Keeps the listener on one view at a time by clearing it from the previous view first.
     */
    fun attachNumberKeyListener(view: View?) {
        focusedItemView?.setOnKeyListener(null)
        focusedItemView = view
        view?.setOnKeyListener(numberKeyListener)
    }

    /**
     * Selects one menu item for 90003 and another for every other id each time the fragment
     * resumes.
     */
    override fun onResume() {
        super.onResume()
        if (categoryId == 90003L) {
            getMainActivity().selectMenuItem(-2)
        } else {
            getMainActivity().selectMenuItem(-3)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("onViewCreated")
        // channelsShifted survives view recreation, so the grid is put back at its shifted or
        // unshifted margin without animation.
        if (channelsShifted) {
            moveChannelsIn(false)
        } else {
            moveChannelsRtl(false)
        }
        setupFocusListeners()
        setupClickListeners()
        if (categoryId == 90003L) {
            binding.contentInfo.setIsMainModule(true)
            observeTopContent()
        } else {
            binding.contentInfo.setIsMainModule(false)
            observeModuleData()
        }
        binding.contentContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = contentMarginDefault
        }
        prepareModule()
        if (categoryId == 90001L) {
            binding.browseLayout.setPadding(dpToPx(32), 0, 0, 0)
        }
        binding.contentInfo.setFocused(false)
        registerFavoritesReceiver()
        // On a HISTORY event with a continue-watching row present, the clicked card is rebound if
        // it shows the same video. The row's items are then replaced with the freshly loaded
        // watched list.
        AppEventBus.observe(viewLifecycleOwner) { appEvent ->
            Logger.log("watchedPosition $continueWatchingRowIndex")
            if (appEvent.data == AppEventBus.AppEventType.HISTORY && continueWatchingRowIndex >= 0) {
                val card = clickedVideoCard
                if (card != null) {
                    val video = moduleViewModel.getVideo()
                    if (video != null) {
                        val cardVideo = card.video
                        if (cardVideo != null && video.id == cardVideo.id) {
                            card.bindVideo(video, false, true, false)
                        }
                    }
                }
                lifecycleScope.launch {
                    val videos = mainViewModel.loadWatched()
                    val rowAdapter = topRowsAdapter?.get(continueWatchingRowIndex)?.adapter as? ArrayObjectAdapter
                    if (rowAdapter != null) {
                        rowAdapter.clear()
                        for (video in videos) {
                            rowAdapter.add(video)
                        }
                    }
                }
            }
        }
    }

    /**
     * Back first scrolls the focused row to its first card, then the grid to its first row,
     * returning false each time so the caller stays on this screen. Only when both are at the
     * start, or focus is outside the card rows, does it reset focus and return true.
     */
    fun canGoBack(): Boolean {
        Logger.log("canBack: focusState $focusState, horizontal selected ${focusedGrid?.selectedPosition}")
        if (focusState == FocusState.CHANNEL) {
            if ((focusedGrid?.selectedPosition ?: 0) > 0) {
                focusedGrid?.setSelectedPositionSmooth(0)
                return false
            }
            if (binding.gridChannels.selectedPosition > 0) {
                binding.gridChannels.setSelectedPositionSmooth(0)
                return false
            }
        }
        resetFocus()
        contentFocused = false
        showBannerBackdrop()
        return true
    }

    fun notifyActivityFocusChanged() {
        mainActivity()?.onModuleFocusChanged()
    }

    fun resetBanners() {
        bannerIndex = 0
        updateBanner()
    }

    fun isFirstBanner(): Boolean {
        return bannerIndex == 0
    }

    /**
     * Sets channelsShifted even without a view, so onViewCreated can apply it later. The
     * non-animated path returns while an animation is running and lets it finish. The shift amount
     * comes from a dimension resource.
     */
    fun moveChannelsIn(withAnimation: Boolean = true) {
        Logger.log("moveChannelsLtr wa $withAnimation")
        channelsShifted = true
        if (view == null) {
            return
        }
        val leftMargin = (binding.gridChannels.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
        val shift = resources.getDimension(2131165358).toInt()
        if (withAnimation) {
            animateChannelsMargin(leftMargin, shift)
        } else {
            if (channelsAnimator?.isStarted == true) {
                return
            }
            binding.gridChannels.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = shift
            }
            binding.contentInfo.setMargin(contentInfoMargin + shift)
            binding.catsContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = shift
            }
        }
        binding.dots.hide()
        binding.contentInfo.setFocused(false)
        binding.arrowLeft.hide()
        binding.arrowRigth.hide()
    }

    /**
     * Counterpart of moveChannelsIn that returns the margins to 0, restores the info panel's
     * focused look when the banner has focus, and shows the left arrow past the first banner.
     */
    fun moveChannelsRtl(withAnimation: Boolean = true) {
        Logger.log("moveChannelsRtl wa $withAnimation")
        channelsShifted = false
        if (view == null) {
            return
        }
        val leftMargin = (binding.gridChannels.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
        if (withAnimation) {
            animateChannelsMargin(leftMargin, 0)
        } else {
            if (channelsAnimator?.isStarted == true) {
                return
            }
            binding.gridChannels.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = 0
            }
            binding.contentInfo.setMargin(contentInfoMargin + 0)
            binding.catsContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = 0
            }
        }
        if (focusState == FocusState.BANNER) {
            binding.contentInfo.setFocused(true)
        }
        if (bannerIndex > 0) {
            binding.arrowLeft.makeVisible()
        }
    }

    /**
     * Margins are fractions of screen height; e.g. on a 1080 px screen with 90001 or 90003,
     * focused is 0.43 * 1080 = 464 and default 0.82 * 1080 = 885, while other ids give 583 and
     * 950.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log("onCreate")
        super.onCreate(savedInstanceState)
        val height = resources.displayMetrics.heightPixels.toFloat()
        screenHeight = height
        val isChannelsModule = categoryId == 90001L || categoryId == 90003L
        contentMarginFocused = ((if (isChannelsModule) 0.43f else 0.54f) * height).toInt()
        contentMarginDefault = (height * (if (isChannelsModule) 0.82f else 0.88f)).toInt()
        channelCardTag = getString(R.string.tag_channel_card)
        bannerTag = getString(R.string.tag_banner)
        videoCardTag = getString(R.string.tag_video_card)
        collectionCardTag = getString(R.string.tag_collection_card)
        catTag = getString(R.string.tag_cat)
    }

    companion object {
        /**
         * categoryId goes into the arguments, so it is set before onCreate reads it.
         */
        fun newInstance(categoryId: Long): ModuleTvFragment {
            val fragment = ModuleTvFragment()
            fragment.categoryId = categoryId
            return fragment
        }
    }
}

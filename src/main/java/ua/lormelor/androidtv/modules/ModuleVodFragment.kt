/*
 * Shows one VOD module screen on a TV layout: a rotating banner strip at the top, a row of
 * categories and a grid of collection rows below. loadModule collects the page from
 * ModuleViewModel, fills the banner list from the page's banners and digest, and setupAllDirect
 * binds categories and builds the rows once both the module and the watched list are set. A
 * focus-search listener on the browse layout routes D-pad moves between banners, categories and
 * the content grid. A child-focus listener maps the focused view's tag to focusState, which drives
 * sliding content, arrows, background and preview playback through updateFocus. Banner rotation
 * runs on a main-thread handler that every showCurrentBanner call reschedules.
 */
package ua.lormelor.androidtv.modules

import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ui.cards.ChannelCardView
import app.ui.cards.CollectionView
import app.ui.cards.VideoCard
import ui.binding.ModuleVodBinding
import connection.AppEventBus
import kotlinx.coroutines.launch
import logging.Logger
import presenters.SearchRowPresenter as RowsPresenter
import presenters.VideoPresenter as VideoCardPresenter
import androidx.leanback.paging.PagingDataAdapter as RowsAdapter
import api.KidsMode
import connection.Resource as UiState
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.vod.VideoCategoryActivity
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.TopBanner
import ua.lormelor.common.models.vod.Collection
import ua.lormelor.common.models.vod.CollectionCollection
import ua.lormelor.common.models.vod.Module
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.viewmodels.ModuleViewModel
import ui.fadeIn
import ui.fadeOut
import ui.getMainActivity
import ui.hide
import ui.makeVisible
import ui.setGridAdapter

/**
 * Create instances through newInstance so that moduleId is written into the arguments before the
 * fragment is attached.
 */
class ModuleVodFragment : InjectableSupportFragment() {

    private var _binding: ModuleVodBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private val moduleViewModel: ModuleViewModel by activityViewModels()
    /**
     * Null while detached; a host activity that is not a MainActivity makes the cast throw.
     */
    private val mainActivity: MainActivity?
        get() = if (activity != null) activity as MainActivity else null

    private var module: Module? = null
    /**
     * Mixed list of TopBanner and Video items, hence Any: loadModule adds the page's banners first
     * and then its digest entries.
     */
    private val banners = mutableListOf<Any>()
    /**
     * Used only for banner rotation, so removeCallbacksAndMessages(null) on it cancels nothing
     * else.
     */
    private val autoScrollHandler = Handler(Looper.getMainLooper())
    private val mainHandler = Handler(Looper.getMainLooper())
    private var fadeAnimator: ValueAnimator? = null
    /**
     * Index into banners, reset to 0 on each successful load and wrapped by previousBanner and
     * nextBanner.
     */
    private var bannerIndex = 0
    private var rowsAdapter: RowsAdapter<ListRow>? = null
    private var focusedCard: VideoCard? = null
    /**
     * Position of the continue-watching row in rowsAdapter, or -1 when that row was not built; the
     * history event handler skips its row refresh on -1.
     */
    private var continueWatchingIndex = -1
    /**
     * Horizontal row whose child was most recently selected, read by handleBackPress to scroll
     * that row back to its start.
     */
    private var currentRowGrid: HorizontalGridView? = null

    /**
     * Set by showContent and cleared by hideContent; onRequestFocusInDescendants uses it to send
     * entering focus to the grid.
     */
    private var contentShown = false
    /**
     * Stays null until the first successful load, and setupAllDirect does nothing until it is set.
     */
    private var watchedVideos: List<Video>? = null
    /** Kept in the arguments, which a fragment that the system restores gets back. */
    private var moduleId: Int
        get() = arguments?.getInt("module_id") ?: 0
        set(value) { arguments = bundleOf("module_id" to value) }

    /**
     * True while a video or channel card holds focus, so showCurrentBanner leaves that card's
     * background in place.
     */
    private var isItemFocused = false

    private enum class FocusState { BANNER, SUB_CAT, VIDEO, NONE }
    private var focusState = FocusState.NONE

    /**
     * Compared with a focused view's tag to derive focusState; onCreate fills them from string
     * resources, so before that only channelTag holds a value.
     */
    private var bannerTag = ""
    private var catTag = ""
    private var collectionTag = ""
    private var channelTag = "tag_channel_card"
    private var videoTag = ""

    /**
     * Top margins of the content container in pixels, derived from the screen height in onCreate.
     */
    private var contentShownMargin = 0
    private var contentHiddenMargin = 0
    private var marginAnimator: ValueAnimator? = null

    companion object {
        fun newInstance(moduleId: Int): ModuleVodFragment {
            val fragment = ModuleVodFragment()
            Logger.d("newInstance $moduleId")
            fragment.moduleId = moduleId
            return fragment
        }
    }

    /**
     * Window alignment without edge handling, with both percentages disabled and zero offsets,
     * keeps the selected row aligned to the grid's start instead of centring it.
     */
    private fun setupGridAlignment() {
        with(binding.gridContent) {
            windowAlignment = BaseGridView.WINDOW_ALIGN_NO_EDGE
            windowAlignmentOffsetPercent = BaseGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED
            windowAlignmentOffset = 0
            itemAlignmentOffsetPercent = BaseGridView.ITEM_ALIGN_OFFSET_PERCENT_DISABLED
            itemAlignmentOffset = 0
        }
    }

    /**
     * Starts the content container at the lower, hidden position; showContent later animates it
     * up.
     */
    private fun applyContentMargin() {
        binding.contentContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = contentHiddenMargin
        }
    }

    private fun setupFocusListeners() {
        // Each branch returns null, the view that should take focus, or falls through to return
        // the current view; state changes such as hiding content or moving banners happen before
        // the value is returned.
        binding.browseLayout.setOnFocusSearchListener { focused, direction ->
            when (direction) {
                View.FOCUS_UP -> {
                    Logger.d("FOCUS_UP")
                    if (binding.banners.hasFocus()) {
                        focusState = FocusState.NONE
                        updateFocus(null)
                        updateBannerArrows()
                        return@setOnFocusSearchListener null
                    } else if (binding.categoryGrid.hasFocus()) {
                        if (banners.isNotEmpty()) {
                            return@setOnFocusSearchListener binding.banners
                        } else {
                            focusState = FocusState.NONE
                            updateFocus(null)
                            updateBannerArrows()
                            return@setOnFocusSearchListener null
                        }
                    } else if (binding.gridContent.hasFocus()) {
                        // The grid slides down before focus moves up, so categories or banners
                        // become visible again.
                        hideContent()
                        if (!module?.categories.isNullOrEmpty()) {
                            return@setOnFocusSearchListener binding.categoryGrid
                        }
                        if (banners.isNotEmpty()) {
                            return@setOnFocusSearchListener binding.banners
                        }
                        else {
                            focusState = FocusState.NONE
                            updateFocus(null)
                            updateBannerArrows()
                            return@setOnFocusSearchListener null
                        }
                    }
                }

                // From banners, categories come before the content grid; a section with no data is
                // skipped, and when nothing is below the current view is returned.
                View.FOCUS_DOWN -> {
                    Logger.d("FOCUS_DOWN")
                    if (binding.banners.hasFocus()) {
                        if (!module?.categories.isNullOrEmpty()) {
                            return@setOnFocusSearchListener binding.categoryGrid
                        }
                        if (!module?.collections.isNullOrEmpty()) {
                            return@setOnFocusSearchListener binding.gridContent
                        }
                    } else if (binding.categoryGrid.hasFocus()) {
                        if (!module?.collections.isNullOrEmpty()) {
                            return@setOnFocusSearchListener binding.gridContent
                        }
                    }
                }

                // Left and right on the banner strip change the banner while the current view is
                // returned, so focus stays on the strip.
                View.FOCUS_LEFT -> {
                    Logger.d("FOCUS_LEFT")
                    if (binding.banners.hasFocus()) {
                        Logger.d("binding.banners.hasFocus()")
                        previousBanner()
                    }
                }

                View.FOCUS_RIGHT -> {
                    Logger.d("FOCUS_RIGHT")
                    if (binding.banners.hasFocus()) {
                        Logger.d("binding.banners.hasFocus()")
                        nextBanner()
                    }
                }

                else -> return@setOnFocusSearchListener null
            }
            // Reached by every arrow direction that did not return a target above.
            return@setOnFocusSearchListener focused
        }

        binding.browseLayout.setOnChildFocusListener(object : BrowseConstraingLayout.ChildFocusListener {
            override fun onRequestChildFocus(focused: View?, newFocus: View?) {
                val tag = newFocus?.tag
                // Channel and collection cards count as VIDEO, and any untagged view maps to NONE.
                focusState = when {
                    tag == bannerTag -> FocusState.BANNER
                    tag == catTag -> FocusState.SUB_CAT
                    tag == videoTag -> FocusState.VIDEO
                    tag == channelTag -> FocusState.VIDEO
                    tag == collectionTag -> FocusState.VIDEO
                    else -> FocusState.NONE
                }

                Logger.d("onRequestChildFocus: focusState $focusState, tag ${newFocus?.tag}")

                // Focus on cards or on an unknown view slides the grid up; banner or category
                // focus slides it back down.
                if (focusState == FocusState.VIDEO || focusState == FocusState.NONE) {
                    showContent()
                } else {
                    hideContent()
                }

                updateBannerArrows()
                // updateFocus stops any preview first, so moving focus away from a card always
                // ends its playback.
                updateFocus(newFocus)

                // Reset before the checks so that only a focused video or channel card keeps the
                // background from switching back to the banner.
                isItemFocused = false
                if (newFocus is VideoCard) {
                    isItemFocused = true
                    newFocus.video?.image?.fullscreen?.let {
                        setBackground(it)
                    }
                }
                if (newFocus is ChannelCardView) {
                    isItemFocused = true
                    newFocus.channel?.splash?.let {
                        setBackground(it)
                    }
                }
                if (!isItemFocused) {
                    showCurrentBanner()
                }
                // A CollectionView leaves isItemFocused false, so showCurrentBanner runs above and
                // this collection's backdrop and info then replace the banner's.
                if (newFocus is CollectionView) {
                    val backdrop: String = newFocus.collection?.backdrop ?: ""
                    setBackground(backdrop)
                    binding.contentInfo.setContent(newFocus.collection)
                }
            }

            // Entering focus goes to the grid when content is shown, otherwise to banners, then
            // categories, then the grid as a last resort after showing it.
            override fun onRequestFocusInDescendants(i: Int, rect: Rect?): Boolean {
                return if (contentShown) {
                    Logger.d("onChildFocusListener 1")
                    binding.gridContent.requestFocus(i, rect)
                } else {
                    if (banners.isEmpty()) {
                        if (module?.categories != null && !module?.categories.isNullOrEmpty()) {
                            Logger.d("onChildFocusListener 3")
                            binding.categoryGrid.requestFocus(i, rect)
                        } else if (module?.collections != null && !module?.collections.isNullOrEmpty()) {
                            Logger.d("onChildFocusListener 4")
                            showContent()
                            binding.gridContent.requestFocus(i, rect)
                        } else {
                            Logger.d("onChildFocusListener 5")
                            showContent()
                            binding.gridContent.requestFocus(i, rect)
                        }
                    } else {
                        Logger.d("onChildFocusListener 2")
                        binding.banners.requestFocus(i, rect)
                    }
                }
            }
        })
    }

    /**
     * Arrows hide at the ends of the list: at index 0 only the right one shows, at the last index
     * only the left one; dots appear only while the strip is focused.
     */
    private fun updateBannerArrows() {
        if (focusState == FocusState.BANNER && banners.size > 0) {
            if (bannerIndex == 0) {
                binding.arrowLeft.hide()
                binding.arrowRigth.makeVisible()
            } else if (bannerIndex == banners.size - 1) {
                binding.arrowLeft.makeVisible()
                binding.arrowRigth.hide()
            } else {
                binding.arrowLeft.makeVisible()
                binding.arrowRigth.makeVisible()
            }
            binding.dots.fadeIn()
        } else {
            binding.arrowLeft.hide()
            binding.arrowRigth.hide()
            binding.dots.fadeOut()
        }
    }

    /**
     * Clearing pending posts first keeps at most one rotation queued; since nextBanner calls
     * showCurrentBanner, which calls this again, rotation repeats every 7 s until onDestroyView
     * clears the handler.
     */
    private fun scheduleBannerRotation() {
        autoScrollHandler.removeCallbacksAndMessages(null)
        autoScrollHandler.postDelayed({ nextBanner() }, 7000L)
    }

    /**
     * Type 2 banners use the banner field for the background and the others use image; type 2 is
     * also the channel-opening type in onBannerClicked.
     */
    private fun showBanner(banner: TopBanner) {
        setBackground(
            if (banner.type == 2)
                banner.banner ?: ""
            else
                banner.image ?: ""
        )
        binding.contentInfo.setContent(banner)
    }

    /**
     * Arrows and rotation update even when it returns early, so the index keeps advancing while a
     * card is focused and only the drawing is skipped.
     */
    private fun showCurrentBanner() {
        updateBannerArrows()
        scheduleBannerRotation()
        if (isItemFocused) return
        if (banners.isEmpty()) return
        val bannerVal = banners[bannerIndex]
        if (bannerVal is Video) showVideoBackdrop(bannerVal)
        else if (bannerVal is TopBanner) showBanner(bannerVal)
        binding.dots.setBannerIdx(bannerIndex)
    }

    private fun showVideoBackdrop(video: Video) {
        setBackground(video.image?.fullscreen ?: "")
        binding.contentInfo.setContent(video, true)
    }

    private fun getCurrentBannerItem() = if (banners.isNotEmpty()) banners[bannerIndex] else null

    /**
     * Wraps to the end: with 3 banners, index 0 becomes -1 and is then set to 2.
     */
    private fun previousBanner() {
        if (--bannerIndex < 0) bannerIndex = banners.size - 1
        showCurrentBanner()
    }

    /**
     * Wraps to the start: with 3 banners, index 2 becomes 3, which exceeds 2, so it becomes 0.
     */
    private fun nextBanner() {
        if (++bannerIndex > banners.size - 1) bannerIndex = 0
        showCurrentBanner()
    }

    /**
     * Type 2 opens the channel found by channelId, passing 15L or 90001L as the row depending on
     * KidsMode and doing nothing if no channel matches; other types open banner.action as a URI.
     */
    private fun onBannerClicked(banner: TopBanner) {
        Logger.d("bannerClicked ${banner.type}")
        if (banner.type == 2) {
            val channel = tvViewModel.getChannelById(banner.channelId)
            channel?.let {
                getMainActivity().openChannel(
                    it,
                    if (KidsMode.isEnabled()) 15L else 90001L,
                    0L
                )
            }
        } else {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(banner.action)
            }
            // Every non-channel type catches the case of no activity handling the link.
            if (banner.type == 0) {
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Logger.e(e)
                }
            } else {
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Logger.e(e)
                }
            }
        }
    }

    private fun stopPlayback() {
        mainActivity?.stopPreview()
    }

    private fun startChannelPlayback(channel: Channel?) {
        mainActivity?.playChannelPreview(channel)
    }

    private fun startVideoPlayback(video: Video) {
        mainActivity?.playVideoPreview(video)
    }

    /**
     * Preview stops on every focus change and restarts only for a video or channel card, so
     * playback lasts only while such a card stays focused. A VideoCard without a video returns
     * before the info panel is unfocused.
     */
    private fun updateFocus(view: View?) {
        stopPlayback()
        Logger.d("updateFocus $focusState")
        when (focusState) {
            FocusState.BANNER -> {
                showCurrentBanner()
                binding.contentInfo.setFocused(true)
            }

            FocusState.VIDEO -> {
                if (view is VideoCard) {
                    val video: Video = view.video ?: return
                    binding.contentInfo.setContent(video)
                    startVideoPlayback(video)
                }
                if (view is ChannelCardView) {
                    val channel: Channel? = view.channel
                    binding.contentInfo.setContent(channel)
                    startChannelPlayback(channel)
                }
                binding.contentInfo.setFocused(false)
            }

            FocusState.SUB_CAT -> {
                showCurrentBanner()
                binding.contentInfo.setFocused(false)
            }

            else -> {
                binding.contentInfo.setFocused(false)
            }
        }
    }

    /**
     * Runs on every successful load and leaves the screen untouched until both the module and the
     * watched list are set. A module with neither categories nor collections shows the message and
     * clears the grid instead.
     */
    private fun setupAllDirect() {
        if (module == null || watchedVideos == null) return

        if (module?.categories.isNullOrEmpty() &&
            module?.collections.isNullOrEmpty()) {
            binding.message.makeVisible()
            setLoading(false)
            binding.gridContent.adapter = null
            return
        }
        showCurrentBanner()
        setLoading(false)
        setErrorState(false, null)

        Logger.d("setupAll")
        bindCategories()
        setupCollections()

        applyContentMargin()
    }

    /**
     * Row order is sport channels from category 14 in a sport module, kids channels from category
     * 15 when KidsMode is on, continue watching, then the module's collections. Example: a sport
     * module with sport channels and a non-empty watched list puts continue watching at index 1.
     */
    private fun setupCollections() {
        module ?: return
        val collections = module?.collections ?: return
        if (collections.isNullOrEmpty()) return
        val adapter = buildRowsAdapter(
            channelClickListener = itemClickListener,
            onChildViewHolderSelectedListener = rowSelectListener
        )
        // Kept so the history event handler can look up the continue-watching row later.
        rowsAdapter = adapter
        binding.gridContent.adapter = ItemBridgeAdapter().apply {
            setAdapter(adapter)
        }

        val listRows = mutableListOf<Collection>()

        val sportChannels = tvViewModel.getCategoryById(14)?.channels
            ?: emptyList()
        if (module?.isSport == true &&
            sportChannels.isNotEmpty()) {
            listRows.add(
                Collection.createCollection(
                    "channels_type",
                    14,
                    getString(R.string.sport_channels_on_tv)
                ).also { it.channels = sportChannels })
        }

        if (module?.isKids == true && KidsMode.isEnabled()) {
            val kidsChannels = tvViewModel.getCategoryById(15)?.channels
                ?: emptyList()
            listRows.add(
                Collection.createCollection(
                    "channels_type",
                    15,
                    getString(R.string.kids_channels)
                ).also { it.channels = kidsChannels }
            )
        }

        // The null check above guarantees the list is non-null for the assertion.
        if ((watchedVideos?.size ?: 0) >= 1) {
            continueWatchingIndex = listRows.size
            listRows.add(
                Collection.createCollection(
                    "videos_type",
                    10001,
                    getString(R.string.continue_watching),
                    watchedVideos!!
                )
            )
        } else {
            continueWatchingIndex = -1
        }

        if (module?.isSport == true) {
            // The extra channels row goes after collection 171, or after the third collection when 171 is absent
            val mainCollection = module?.collections?.firstOrNull { it.id == 171 }
            val premierLeagueCat = tvViewModel.getCategoryById(9005)
            // Example without collection 171 and with collections A, B, C, D: the rows become A,
            // B, C, the premierLeagueCat row, then D.
            module?.collections?.forEachIndexed { index, collection ->
                listRows.add(collection)
                if (premierLeagueCat != null &&
                    (mainCollection != null && collection.id == 171 ||
                            (mainCollection == null && index == 2))
                ) {
                    listRows.add(
                        Collection.createCollection(
                            "channels_type",
                            9005,
                            premierLeagueCat.name
                        ).also {
                            it.channels = premierLeagueCat.channels
                        }
                    )
                }
            }
        } else {
            listRows.addAll(module?.collections ?: emptyList())
        }

        // mainViewModel fills the paging adapter from listRows, turning each Collection into a row
        // through getCollectionRow.
        mainViewModel.buildRows(adapter, listRows) {
            getCollectionRow(it, mainViewModel)
        }
    }

    /**
     * Category arrows show only when categories exist; clicking a category starts
     * VideoCategoryActivity through the activity's result launcher with the category id as an
     * extra.
     */
    private fun bindCategories() {
        module ?: return
        val categories = module?.categories ?: return

        if (categories.isNotEmpty()) {
            binding.arrowCatLeft.makeVisible()
            binding.arrowCatRigth.makeVisible()
        } else {
            binding.arrowCatLeft.hide()
            binding.arrowCatRigth.hide()
        }
        binding.categoryGrid.setAdapter(CollectionsAdapter(categories) { category ->
            getMainActivity().resultLauncher.launch(
                Intent(requireContext(), VideoCategoryActivity::class.java)
                    .putExtra("category_id", category.id)
            )
        })
    }

    /**
     * Cancels any running slide and starts from the current margin, so reversing direction midway
     * continues from where the container is without jumping.
     */
    private fun animateTopMargin(to: Int) {
        marginAnimator?.cancel()
        val lp = binding.contentContainer.layoutParams as ViewGroup.MarginLayoutParams
        marginAnimator = ValueAnimator.ofInt(lp.topMargin, to).apply {
            duration = 300
            addUpdateListener {
                binding.contentContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = it.animatedValue as Int
                }
            }
            start()
        }
    }

    /**
     * Categories fade out as the grid rises over them, and the channel arrows fade in.
     */
    private fun showContent() {
        Logger.d("showContent")
        animateTopMargin(contentShownMargin)
        contentShown = true
        binding.categoryGrid.animate().alpha(0f).setDuration(300).start()
        binding.channelArrowLeft.fadeIn()
        binding.channelArrowRight.fadeIn()
    }

    private fun hideContent() {
        Logger.d("hideContent")
        animateTopMargin(contentHiddenMargin)
        contentShown = false
        binding.categoryGrid.animate().alpha(1f).setDuration(300).start()
        binding.channelArrowLeft.fadeOut()
        binding.channelArrowRight.fadeOut()
    }

    /**
     * Highlights this module's entry in the activity menu each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        getMainActivity().selectMenuItem(moduleId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ModuleVodBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Each call starts a new collector tied to the view lifecycle, so it ends when the view is
     * destroyed; getPage receives the inverse of local. On success the banner list is rebuilt with
     * banners before digest entries and the index is reset before setup runs.
     */
    private fun loadModule(local: Boolean) {
        Logger.d("loadModule $moduleId, local $local")
        viewLifecycleOwner.lifecycleScope.launch {
            moduleViewModel.getPage(moduleId, !local).collect { uiState ->
                when (uiState) {
                    is UiState.Success -> {
                        Logger.d("loadModule Success")
                        val page = uiState.data
                        module = page.module
                        watchedVideos = page.watched
                        banners.clear()
                        bannerIndex = 0
                        banners.addAll(page.banner ?: emptyList())
                        banners.addAll(page.digest ?: emptyList())
                        setupAllDirect()
                    }
                    is UiState.Loading -> {
                        Logger.d("loadModule Loading ${uiState.progress}")
                        showPlaceholders()
                        setErrorState(false, null)
                    }
                    is UiState.Failure -> {
                        setLoading(false)
                        setErrorState(true, null)
                        Toast.makeText(
                            requireContext(),
                            uiState.error.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Example: at 1080 px height, the hidden margin is 885 px (1080 × 0.82 = 885.6, truncated) and
     * the shown margin is 464 px (1080 × 0.43 = 464.4).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentMargins = resources.displayMetrics.heightPixels
        contentHiddenMargin = (contentMargins * 0.82f).toInt()
        contentShownMargin = (contentMargins * 0.43f).toInt()

        bannerTag = getString(R.string.tag_banner)
        catTag = getString(R.string.tag_cat)
        videoTag = getString(R.string.tag_video_card)
        channelTag = getString(R.string.tag_channel_card)
        collectionTag = getString(R.string.tag_collection_card)
    }

    /**
     * Animators and the pending rotation are stopped before _binding is cleared, because their
     * callbacks read binding and would throw afterwards.
     */
    override fun onDestroyView() {
        fadeAnimator?.cancel()
        autoScrollHandler.removeCallbacksAndMessages(null)
        marginAnimator?.cancel()
        stopPlayback()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.contentInfo.setIsMainModule(false)

        // Loading the module waits for the home state to succeed, and a local load is requested at
        // that point; any other state shows the loading indicator.
        mainViewModel.getResultLiveData().observe(viewLifecycleOwner) { homeState ->
            Logger.d("homeState $homeState")
            when (homeState) {
                is UiState.Success -> loadModule(true)
                else -> setLoading(true)
            }
        }

        setupFocusListeners()

        setupGridAlignment()

        setupButtons()

        binding.banners.setOnClickListener { onContentClicked() }

        // The whole view fades in from transparent over 500 ms.
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(500).start()

        // On a history event this rebinds the focused card when its video matches the one just
        // watched, then reloads the watched list into the continue-watching row; the row refresh
        // is skipped if that row's adapter is not an ArrayObjectAdapter.
        AppEventBus.observe(viewLifecycleOwner) {
            Logger.d("watchedPosition $continueWatchingIndex")
            if (it.data == AppEventBus.AppEventType.HISTORY && continueWatchingIndex >= 0) {
                focusedCard?.let { card ->
                    val watchedVideo = moduleViewModel.getVideo()
                    if (watchedVideo != null) {
                        val cardVideo = card.video
                        if (cardVideo != null && watchedVideo.id == cardVideo.id) {
                            card.bindVideo(watchedVideo, true, true, false)
                        }
                    }
                }
                viewLifecycleOwner.lifecycleScope.launch {
                    val watchedVideos = mainViewModel.loadWatched()
                    val row = rowsAdapter?.get(continueWatchingIndex)
                    (row?.adapter as? ArrayObjectAdapter)?.apply {
                        clear()
                        watchedVideos.forEach { add(it) }
                    }
                }
            }
        }
    }

    /**
     * The frame is not focusable and forwards clicks as a focus request on banners; an info panel
     * click becomes a banners click, which reaches onContentClicked.
     */
    private fun setupButtons() {
        binding.bannersFrame.setOnClickListener {
            if (!binding.banners.hasFocus()) binding.banners.requestFocus()
        }
        binding.bannersFrame.isFocusable = false
        binding.contentInfo.setOnClick { binding.banners.performClick() }
        binding.arrowLeft.setOnClickListener { previousBanner() }
        binding.arrowRigth.setOnClickListener { nextBanner() }
        // Category arrows scroll only while a category is focused, and never past the first or
        // last position.
        binding.arrowCatLeft.setOnClickListener {
            with(binding.categoryGrid) {
                if (selectedPosition > 0 && focusState == FocusState.SUB_CAT) {
                    smoothScrollToPosition(selectedPosition - 1)
                }
            }
        }
        binding.arrowCatRigth.setOnClickListener {
            if (!module?.categories.isNullOrEmpty()) {
                with(binding.categoryGrid) {
                    if (selectedPosition < module!!.categories!!.size - 1 && focusState == FocusState.SUB_CAT) {
                        smoothScrollToPosition(selectedPosition + 1)
                    }
                }
            }
        }
    }

    /**
     * Clears focus state, stops previews, returns the grid selection to its first row and slides
     * the content down.
     */
    private fun resetFocus() {
        focusState = FocusState.NONE
        updateFocus(null)
        updateBannerArrows()
        binding.gridContent.selectedPosition = 0
        hideContent()
    }

    /**
     * Back scrolls the current row to its first item, then the grid to its first row, returning
     * false each time; only once both are at the start does it reset focus and return true.
     */
    fun handleBackPress(): Boolean {
        if (focusState == FocusState.VIDEO) {
            if ((currentRowGrid?.selectedPosition ?: 0) > 0) {
                currentRowGrid?.setSelectedPositionSmooth(0)
                return false
            } else if (binding.gridContent.selectedPosition > 0) {
                binding.gridContent.setSelectedPositionSmooth(0)
                return false
            }
        }
        resetFocus()
        isItemFocused = false
        showCurrentBanner()
        return true
    }

    /**
     * Puts the content down and fills categories with 5 placeholders and the grid with one row of
     * 10 placeholder videos until real data arrives.
     */
    private fun showPlaceholders() {
        binding.contentContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = contentHiddenMargin
        }
        binding.categoryGrid.setAdapter(
            CollectionsAdapter(
                Collection.getPlaceholders(5)
            ) { }
        )

        val rowsAdapter = ArrayObjectAdapter(RowsPresenter(requireActivity()))
        val adapter = ArrayObjectAdapter(VideoCardPresenter())
        for (i in 0..9) adapter.add(Video.getPlaceholder())
        rowsAdapter.add(ListRow(HeaderItem(0, ""), adapter))
        binding.gridContent.setGridAdapter(rowsAdapter)
    }

    /**
     * A non-empty message replaces the error text; otherwise the text already in the layout stays.
     */
    private fun setErrorState(show: Boolean, message: String? = null) {
        if (show) {
            if (!message.isNullOrEmpty()) binding.errorText.text = message
            binding.error.fadeIn()
        } else {
            binding.error.fadeOut()
        }
    }

    private fun setLoading(show: Boolean) {
        if (show) binding.loading.makeVisible()
        else binding.loading.fadeOut()
    }

    private fun onContentClicked() {
        val currentItem = getCurrentBannerItem()
        when (currentItem) {
            is Video -> {
                playVideo(currentItem)
            }
            is TopBanner -> {
                onBannerClicked(currentItem)
            }
        }
    }

    /**
     * Remembers a clicked video card as focusedCard so the history event can refresh it. Channels
     * open with the clicked row's id, and a CollectionCollection opens as a collection when it has
     * a local image resource and as a category otherwise.
     */
    private val itemClickListener = OnItemViewClickedListener { viewHolder, item, rowViewHolder, row ->
        when (item) {
            is Video -> {
                focusedCard = viewHolder.view as? VideoCard
                playVideo(item)
            }
            is Channel -> {
                val channel = item
                playChannel(channel, row.id)
            }
            is CollectionCollection -> {
                if (item.localImageRes != null) getMainActivity().openCollection(item.id)
                else getMainActivity().openCategory(item.id)
            }
        }
    }

    /**
     * Records which horizontal row the selection moved in, for handleBackPress.
     */
    private val rowSelectListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView?,
            child: RecyclerView.ViewHolder?,
            direction: Int,
            position: Int
        ) {
            super.onChildViewHolderSelected(parent, child, direction, position)
            currentRowGrid = parent as? HorizontalGridView
        }
    }

    private fun playVideo(video: Video) {
        mainActivity?.openVideo(video)
    }

    private fun playChannel(channel: Channel, row: Long) {
        mainActivity?.openChannel(channel, row, 0L)
    }

    /**
     * Background images go through the activity; when the fragment is detached the call is
     * skipped.
     */
    private fun setBackground(url: String) {
        mainActivity?.setBackgroundImage(url)
    }
}

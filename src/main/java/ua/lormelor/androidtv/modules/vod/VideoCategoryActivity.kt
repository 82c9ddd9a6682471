/*
 * Shows a paged, six-column grid of videos for one category and lets the user narrow it with a
 * filter dialog. The category id comes either from a slug, which is resolved through
 * MainViewModel, or from an integer extra; setupContent then loads the filters, builds the grid
 * and wires up focus handling. Moving focus onto a card stops any running trailer, then shows the
 * card's background image and description and may start a new trailer. Pressing left opens the
 * filter dialog, whose choices reload the paging source. The activity finishes when a launched
 * screen returns a result.
 */
package ua.lormelor.androidtv.modules.vod

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.DiffUtil
import connection.Resource
import app.ui.cards.VideoCard as CardVideo
import connection.AppConfig
import connection.AppEventBus
import connection.BadgeTextFormatter
import connection.LocaleContextWrapper
import connection.ThemeConfig
import ui.binding.VideoCategoryBinding
import dialogs.ActionDialog
import dialogs.VodFilterDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import presenters.VideoPresenter
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity
import ua.lormelor.androidtv.viewmodels.FilterViewModel
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.common.models.vod.FilterCategory
import ua.lormelor.common.models.vod.Video
import ui.ScreenHelper
import ui.SessionTracker
import ui.dpToPx
import ui.fadeIn
import ui.fadeOut
import ui.hide
import ui.makeVisible

class VideoCategoryActivity : HiltVideoCategoryActivity() {

    private val filterViewModel: FilterViewModel by viewModels()
    private val mainViewModel: MainViewModel by viewModels()

    /**
     * Stays -1 until refresh resolves the category; createRows does nothing while it is -1.
     */
    private var categoryId = -1
    /**
     * Built on first use and then reused, so the same dialog instance is shown on every later
     * opening.
     */
    private var filtersDialog: VodFilterDialog? = null

    private var adapter: PagingDataAdapter<Video>? = null

    /**
     * Stays null until the loaded filters contain a collection whose id matches categoryId;
     * showFilterDialog does nothing while it is null.
     */
    private var selectedCategory: FilterCategory? = null

    private lateinit var binding: VideoCategoryBinding

    private fun setProgressVisible(visible: Boolean) {
        if (visible) {
            binding.loading.fadeIn()
        } else {
            binding.loading.fadeOut()
        }
    }

    private fun loadFilters() {
        // Looks up the collection for the current category and only then reveals the arrow that
        // hints the filter dialog is available.
        filterViewModel.filters.observe(this) {
            Logger.log("filters $it")

            if (it is Resource.Success) {
                selectedCategory = it.data.collections.firstOrNull { c -> c.id == categoryId }
                if (selectedCategory != null) {
                    binding.filtersArrow.fadeIn()
                }
            }
        }

        filterViewModel.refreshFilters()
    }

    private fun loadVideos(
        action: String? = null,
        genre: String? = null,
        age: String? = null,
        year: String? = null,
        country: String? = null,
        channel: String? = null,
        priceFrom: Int? = null,
        priceTo: Int? = null,
    ) {
        // Requires createRows to have built the adapter first. createRows calls this with no
        // arguments, so every filter value passed here is null.
        mainViewModel.setupCollectionPagingSource(
            categoryId,
            adapter!!,
            genre,
            action,
            age,
            year,
            country,
            channel,
            priceFrom,
            priceTo
        )
    }

    private fun createRows() {
        Logger.log("createRows")

        // Guards against setup before the id is known. A missing "category_id" extra yields 0, not
        // -1, so that case still builds the grid.
        if (categoryId == -1) {
            return
        }

        // Paged adapter for the video grid
        adapter = PagingDataAdapter(
            VideoPresenter(true),
            VideoDiffCallback()
        )

        // The spinner follows the refresh state. The empty message appears only once the source
        // refresh has finished, the end of paging has been reached and the adapter holds zero
        // items; any other state hides it.
        adapter!!.addLoadStateListener { loadState ->
            setProgressVisible(loadState.refresh is LoadState.Loading)

            if (loadState.source.refresh is LoadState.NotLoading &&
                loadState.append.endOfPaginationReached &&
                (adapter?.size() ?: 0) == 0
            ) {
                binding.noAvailableMovies.makeVisible()
            } else {
                binding.noAvailableMovies.hide()
            }
        }
        loadVideos()

        val itemBridgeAdapter = ItemBridgeAdapter()
        itemBridgeAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onBind(viewHolder: ItemBridgeAdapter.ViewHolder?) {
                super.onBind(viewHolder)

                // Adds 16 dp of top padding to every bound card.
                viewHolder?.itemView?.setPadding(0, dpToPx(16), 0, 0)

                // Set item click listener
                viewHolder?.itemView?.setOnClickListener { v ->
                    val item = (v as CardVideo).video
                    item?.let { openVideo2(it) }
                }
            }
        })
        itemBridgeAdapter.setAdapter(adapter)
        // Zooms the focused card by a medium factor.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(
            itemBridgeAdapter,
            FocusHighlight.ZOOM_FACTOR_MEDIUM,
            false
        )
        binding.videosGrid.adapter = itemBridgeAdapter
        binding.videosGrid.setNumColumns(6)
    }

    private fun showFilterDialog() {
        // Stops any trailer before the dialog covers the screen. This happens even when no
        // category is selected yet and the method returns early.
        resetBackground()

        val category = selectedCategory ?: return

        binding.filtersArrow.fadeOut()

        if (filtersDialog == null) {
            val dialog = VodFilterDialog(this@VideoCategoryActivity, category).apply {
                setOnDismissListener {
                    binding.filtersArrow.fadeIn()
                }
            }
            // Applying filters reloads the existing adapter with the chosen values. Clearing
            // rebuilds the adapter and grid through createRows, so paging restarts without
            // filters.
            dialog.setListener(object : VodFilterDialog.FilterListener {
                override fun onApply(
                    action: String?,
                    genre: String?,
                    age: String?,
                    year: String?,
                    country: String?,
                    channel: String?,
                    priceFrom: Int?,
                    priceTo: Int?
                ) {
                    Logger.log("genre $genre")
                    loadVideos(action, genre, age, year, country, channel, priceFrom, priceTo)
                }

                override fun clear() {
                    createRows()
                }
            })
            filtersDialog = dialog
        }
        filtersDialog?.show()
    }

    private fun refresh() {
        val slug = intent.getStringExtra("slug") ?: ""
        // With a slug, the category id arrives asynchronously: on success the content is set up.
        // On failure, a user with no session is sent to login; otherwise an error dialog is shown,
        // which falls back to a generic message when the error text is empty, and the activity
        // finishes when that dialog is dismissed.
        if (slug.isNotEmpty()) {
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    mainViewModel.loadCollection(slug).collect { resource ->
                        when (resource) {
                            is Resource.Success -> {
                                setProgressVisible(false)
                                categoryId = resource.data.id
                                setupContent()
                            }

                            is Resource.Loading -> setProgressVisible(resource.isLoading)

                            is Resource.Failure -> {
                                setProgressVisible(false)
                                val user = mainViewModel.getUser()
                                if (user == null) {
                                    startActivity(
                                        Intent(
                                            this@VideoCategoryActivity,
                                            ProfileLoginActivity::class.java
                                        )
                                    )
                                } else {
                                    var message = resource.error.message
                                    if (message.isEmpty()) {
                                        message = getString(R.string.some_api_error)
                                    }
                                    val errorDialog = ActionDialog(this@VideoCategoryActivity)
                                        .setTitle(message)
                                        .addButtonRes(R.string.ok)
                                        .display()

                                    errorDialog.setOnDismissListener { finish() }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Without a slug, the id is read directly from the intent and 0 is used if the extra
            // is absent.
            categoryId = intent.getIntExtra("category_id", 0)

            setupContent()
        }

    }

    private fun playVideoIfAllowed(video: Video) {
        // Adult videos get a trailer only when no age confirmation is owed and the adult PIN is
        // empty; if either check fails, the background stays still.
        if (video.adult) {
            if (isEighteenConfirmationOwed()) {
                return
            }

            val pin = getAdultPin()
            if (pin.isNotEmpty()) {
                return
            }
        }

        binding.background.playTrailer(video)
    }

    private fun openVideo2(video: Video) {
        openVideo(video)
    }

    /**
     * Each step after this uses categoryId, so this is reached only after refresh has set it.
     */
    private fun setupContent() {
        loadFilters()
        configureRowsLayout()
        createRows()
        setupLogo()
        setupFocusListeners()

        // Hands the launcher, which was registered at construction, to the base class so the
        // screens it opens report back through it.
        setResultLauncher(resultLauncher2)
    }
    
    private fun configureRowsLayout() {
        // Uses no-edge window alignment. A percent of -1 disables percent-based alignment, so the
        // absolute offsets of 0 apply to both the window and the item.
        binding.videosGrid.windowAlignment = 0

        // Always set to default offset
        binding.videosGrid.setWindowAlignmentOffsetPercent(-1f)
        binding.videosGrid.windowAlignmentOffset = 0
        binding.videosGrid.setItemAlignmentOffsetPercent(-1f)
        binding.videosGrid.itemAlignmentOffset = 0

    }

    private fun setupLogo() {
        // Uses the bundled logo drawable when the config asks for a local logo; otherwise
        // ScreenHelper sets the logo.
        if (AppConfig.useLocalLogo) {
            binding.topLogo.setImageResource(R.drawable.logo_app)
        } else {
            ScreenHelper.applyLogo(binding.topLogo)
        }
    }

    private fun setupFocusListeners() {
        // Any left focus search opens the filter dialog. Returning the currently focused view
        // keeps focus where it is instead of moving it.
        binding.browseLayout.setOnFocusSearchListener { focused: View?, direction: Int ->
            if (direction == View.FOCUS_LEFT) {
                showFilterDialog()
            }

            focused
        }

        binding.browseLayout.setOnChildFocusListener(object :
            BrowseConstraingLayout.ChildFocusListener {
            override fun onRequestFocusInDescendants(
                direction: Int,
                previouslyFocusedRect: Rect?
            ): Boolean {
                // Focus entering the layout is always routed into the grid.
                return binding.videosGrid.requestFocus(direction, previouslyFocusedRect)
            }

            override fun onRequestChildFocus(child: View?, focused: View?) {
                // Every focus change stops the current trailer first, so at most one trailer
                // follows the focused card.
                resetBackground()

                // When a video card gets focus, show its details and background.
                if (focused is CardVideo) {
                    val item = focused.video
                    item?.let {
                        // An empty string is passed when the video has no fullscreen image.
                        binding.background.setBgImage(it.image?.fullscreen ?: "")
                        binding.videoDescription.makeVisible()

                        val rating: String =
                            BadgeTextFormatter.formatBadge(this@VideoCategoryActivity, it)
                        binding.videoDescription.setData(
                            it.title,
                            it.imdbRating,
                            it.genre,
                            it.age,
                            rating
                        )

                        playVideoIfAllowed(item)
                    }
                }
            }
        })
    }

    private fun resetBackground() {
        binding.background.stopPlayer()
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onBackPressed() {
        // When the grid has focus and the selection is past the first item, the first back press
        // jumps to item 0; a second press, or any press from position 0, leaves normally.
        if (binding.videosGrid.hasFocus()) {
            val selectedPosition = binding.videosGrid.selectedPosition
            if (selectedPosition > 0) {
                // Jump back to the first item
                binding.videosGrid.selectedPosition = 0
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SessionTracker.start()

        // Must be inflated before refresh, because refresh and setupContent use the binding.
        binding = VideoCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.videoDescription.setBrandColor(ThemeConfig.primaryColor)

        refresh()

        // A USER event runs refresh again, for example after returning from the login screen
        // opened on a failed load.
        AppEventBus.observe(this) {
            if (it.data == AppEventBus.AppEventType.USER) {
                refresh()
            }
        }

        // DEBUG
        Logger.log(
            "width PX ${resources.displayMetrics.widthPixels}, density ${resources.displayMetrics.density}"
        )
    }

    override fun onDestroy() {
        SessionTracker.stop()

        super.onDestroy()
    }

    override fun onPause() {
        // Stops trailer playback whenever the activity leaves the foreground.
        resetBackground()

        super.onPause()
    }

    /**
     * Registered while the object is being constructed, which is before the activity starts, as
     * the result API requires. Any RESULT_OK that carries data finishes this activity. The plans
     * or profile flag, if set, is passed on to this activity's caller, with plans taking
     * precedence.
     */
    private val resultLauncher2 = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val intent = result.data
        if (result.resultCode == RESULT_OK && intent != null) {
            if (intent.getBooleanExtra(MainActivity.openPlansExtra, false)) {
                setResult(
                    RESULT_OK,
                    Intent().putExtra(MainActivity.openPlansExtra, true)
                )
            } else if (intent.getBooleanExtra(MainActivity.openProfileExtra, false)) {
                setResult(
                    RESULT_OK,
                    Intent().putExtra(MainActivity.openProfileExtra, true)
                )
            }

            finish()
        }
    }

    companion object {

    }

    /**
     * Tells the paging adapter which cards are the same video and whether their shown content
     * changed.
     */
    private class VideoDiffCallback : DiffUtil.ItemCallback<Video>() {
        override fun areItemsTheSame(oldItem: Video, newItem: Video): Boolean {
            // Video identity is the id alone, so a refreshed page keeps the existing card for the
            // same id.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Video, newItem: Video): Boolean {
            return (oldItem.image?.small ?: "-") == (newItem.image?.small ?: "--")
        }
    }
}

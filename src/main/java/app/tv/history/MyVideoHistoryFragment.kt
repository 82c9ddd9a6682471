/*
 * Shows watched videos in a six-column leanback grid, fed by a paging adapter that is either
 * passed in through setAdapter or built here in kids mode. Each success from the main view model's
 * result LiveData calls refreshContent. With no user that shows a login prompt; otherwise it binds
 * the adapter to the grid and adds a load-state listener that shows an empty message when paging
 * ends with no items. Focus listeners decide where focus lands and switch on a back callback that
 * scrolls the grid to the top.
 */
package app.tv.history

import adapters.createVideoPagingAdapter
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.lifecycleScope
import app.ui.cards.VideoCard as CardVideo
import connection.ThemeConfig
import androidx.paging.PagingData
import androidx.paging.LoadState
import androidx.paging.CombinedLoadStates
import api.KidsMode
import kotlinx.coroutines.launch
import logging.Logger
import connection.Resource
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity
import ua.lormelor.androidtv.viewmodels.HistoryViewModel
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.models.vod.Video
import ui.binding.VerticalListBinding
import ui.dpToPx
import ui.fadeIn
import ui.fadeOut
import ui.getMainActivity
import ui.hide
import androidx.core.view.isVisible
import ui.makeVisible
import androidx.leanback.paging.PagingDataAdapter

class MyVideoHistoryFragment : Fragment() {
    private var binding: VerticalListBinding? = null

    private val historyModel: HistoryViewModel by activityViewModels()

    private val mainModel: MainViewModel by activityViewModels()

    private var adapter: PagingDataAdapter<Video>? = null
    private var backCallback: OnBackPressedCallback? = null
    /**
     * Stored together with loadStateAdapter so the listener is removed from the same adapter it
     * was added to, even if setAdapter has since replaced adapter.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null
    private var loadStateAdapter: PagingDataAdapter<Video>? = null

    /**
     * Throws outside the span from onCreateView to onDestroyView, when binding is null.
     */
    private val requireBinding get() = binding!!

    private fun setupGrid() {
        historyModel.initialLoad = true

        Logger.log("setupAdapter")
        // With no adapter the grid is left unbound, although initialLoad has already been set to
        // true.
        val adapter = this.adapter ?: return

        Logger.log("setupAdapter")
        requireBinding.emptyContainer.hide()

        val gridAdapter = ItemBridgeAdapter()

        FocusHighlightHelper.setupBrowseItemFocusHighlight(gridAdapter, 2, false)
        gridAdapter.setAdapter(adapter)

        gridAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder?) {
                super.onCreate(viewHolder)

                viewHolder?.itemView?.setPadding(0, dpToPx(16), 0, 0)

                viewHolder?.itemView?.setOnClickListener {
                    // Depends on every item view being a CardVideo; any other view type would
                    // throw on this cast.
                    getMainActivity().openVideo((it as CardVideo).video)
                }
            }
        })

        requireBinding.verticalList.adapter = gridAdapter
        requireBinding.verticalList.setNumColumns(6)

        // Show the empty state once loading has finished without any items
        loadStateListener?.let { loadStateAdapter?.removeLoadStateListener(it) }
        // The previous listener is removed just above, so repeated refreshContent calls don't
        // stack listeners. For example, refresh NotLoading, append end reached and size 0 shows
        // the empty state. A refresh still loading, or any item present, shows nothing.
        val listener: (CombinedLoadStates) -> Unit = { loadStates ->
            val isNotLoading = loadStates.source.refresh is LoadState.NotLoading
            val lastLoadStateIsEnd = loadStates.append.endOfPaginationReached

            if (isNotLoading && lastLoadStateIsEnd && adapter.size() == 0) {
                showEmptyState()
            }
        }
        loadStateListener = listener
        loadStateAdapter = adapter
        adapter.addLoadStateListener(listener)
    }

    private fun setupForKids() {
        // Replaces any adapter given through setAdapter, and runs again on every LiveData emission
        // while kids mode is on.
        adapter = createVideoPagingAdapter(true)

        lifecycleScope.launch {
            // submitData suspends, so it runs in lifecycleScope; the first page holds 12
            // placeholder videos.
            adapter!!.submitData(PagingData.from(Video.getPlaceholders(12)))
        }

        historyModel.setupHistoryPagingSource(adapter!!)

        requireBinding.root.setPadding(0, dpToPx(200), 0, 0)

        getMainActivity().selectMenuItem(-2)
    }

    private fun showEmptyState() {
        // Guards a listener callback that arrives after the view is gone, since every line below
        // needs the binding.
        binding ?: return

        historyModel.initialLoad = false

        requireBinding.emptyTitle.setText(R.string.my_video_info_title)
        requireBinding.emptyTitle.makeVisible()

        requireBinding.emptyMessage.setText(R.string.my_video_info)
        requireBinding.emptyMessage.makeVisible()

        // The button is hidden here, so the focus listener sends focus to the grid and not to the
        // empty container.
        requireBinding.emptyButton.hide()
        requireBinding.emptyContainer.fadeIn()
        requireBinding.progressBar.fadeOut()
    }

    private fun showLoginPrompt() {
        historyModel.initialLoad = false

        requireBinding.emptyTitle.setText(R.string.my_video_login_title)
        requireBinding.emptyMessage.hide()
        requireBinding.emptyButton.makeVisible()
        requireBinding.emptyButton.setOnClickListener {
            startActivity(Intent(requireContext(), ProfileLoginActivity::class.java))
        }

        requireBinding.emptyContainer.fadeIn()
        requireBinding.progressBar.fadeOut()
    }

    fun setAdapter(adapter: PagingDataAdapter<Video>?) {
        this.adapter = adapter
    }

    fun refreshContent() {
        // Skips calls made while the fragment is detached, when requireContext and the view model
        // owner aren't available.
        if (!isAdded) return

        if (historyModel.getUser() == null) {
            showLoginPrompt()
        } else {
            setupGrid()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VerticalListBinding.inflate(inflater)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The adapter can outlive this view, so its listener must be detached here or it would
        // keep firing into a destroyed view.
        loadStateListener?.let { loadStateAdapter?.removeLoadStateListener(it) }
        loadStateListener = null
        loadStateAdapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.emptyButton.setBrandColor(ThemeConfig.primaryColor)

        requireBinding.browseLayout.onChildFocusListener =
            object : BrowseFrameLayout.OnChildFocusListener {
                override fun onRequestFocusInDescendants(i: Int, rect: Rect?): Boolean {
                    // Focus goes to the button only when the login prompt is showing, meaning the
                    // container and the button are both visible. In every other case it goes to
                    // the grid.
                    return if (requireBinding.emptyContainer.isVisible &&
                        requireBinding.emptyButton.isVisible
                    ) {
                        requireBinding.emptyButton.requestFocus(i, rect)
                    } else {
                        requireBinding.verticalList.requestFocus(i, rect)
                    }
                }

                override fun onRequestChildFocus(from: View?, to: View?) {
                    // Example: focusing position 7 enables the callback, so back scrolls to
                    // position 0. Focusing position 0, or anything outside the grid, disables it,
                    // so back falls through to the next handler.
                    backCallback?.isEnabled =
                        requireBinding.verticalList.hasFocus() &&
                                requireBinding.verticalList.selectedPosition > 0
                }
            }

        val focusFinder = FocusFinder.getInstance()
        // Moving down from a card keeps the focus on that card
        requireBinding.browseLayout.onFocusSearchListener =
            BrowseFrameLayout.OnFocusSearchListener { focused, direction ->
                val next =
                    focusFinder.findNextFocus(
                        requireBinding.browseLayout,
                        focused,
                        direction
                    )

                // Returning the focused card blocks downward focus moves from cards, and the next
                // view found above is dropped.
                if (direction == View.FOCUS_DOWN && focused is CardVideo) {
                    focused
                } else {
                    next
                }
            }

        mainModel.getResultLiveData().observe(viewLifecycleOwner) {
            // Runs before the success check, so kids mode rebuilds its adapter on every emission,
            // including those that are not successes.
            if (KidsMode.isEnabled()) {
                setupForKids()
            }

            if (it is Resource.Success) {
                refreshContent()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back scrolls the grid to the top
        val callback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            requireBinding.verticalList.setSelectedPositionSmooth(0)
        }

        backCallback = callback
        // Starts disabled; only onRequestChildFocus enables it, and only while a grid card past
        // the first has focus.
        backCallback?.isEnabled = false
    }
}

package app.tv.history

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment as BaseBrowseFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.leanback.paging.PagingDataAdapter
import app.ui.cards.VideoCard
import ui.binding.VerticalListBinding
import androidx.paging.LoadState
import logging.Logger
import presenters.VideoPresenter
import ua.lormelor.androidtv.viewmodels.HistoryViewModel
import ua.lormelor.androidtv.viewmodels.SearchViewModel
import ua.lormelor.common.models.vod.Video
import ui.dpToPx
import ui.fadeIn
import ui.fadeOut
import ui.getMainActivity

/**
 * Fragment that shows videos in a paged six-column grid. The grid is built in onViewCreated and
 * rebuilt whenever the adult-content broadcast arrives.
 */
class VideoGridFragment : BaseBrowseFragment() {
    private var _binding: VerticalListBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * The search view model is scoped to this fragment, while the history view model is shared
     * with the host activity.
     */
    private val searchViewModel: SearchViewModel by viewModels()
    private val historyViewModel: HistoryViewModel by activityViewModels()

    /**
     * Created in onCreate and enabled only while the grid has focus past its first item, so back
     * scrolls to the top before it can leave the screen.
     */
    private var backPressedCallback: OnBackPressedCallback? = null

    // Rebuilds the grid when the adult content setting changes
    private val hideAdultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            createRows()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = VerticalListBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // Unregistering before super and before clearing _binding means no broadcast can reach
        // createRows after the binding is gone.
        unregisterHideAdultReceiver()

        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.browseLayout.onChildFocusListener = object : BrowseFrameLayout.OnChildFocusListener {
            // Any focus entering the frame is sent to the grid, along with the direction and the
            // previous rect.
            override fun onRequestFocusInDescendants(
                direction: Int, previouslyFocusedRect: Rect?
            ): Boolean = binding.verticalList.requestFocus(direction, previouslyFocusedRect)

            override fun onRequestChildFocus(
                child: View?, focused: View?
            ) {
                // Rechecked on every child focus change; for example, selecting position 7 enables
                // the callback, and returning to position 0 disables it so back falls through to
                // default handling.
                backPressedCallback?.isEnabled = binding.verticalList.hasFocus() && binding.verticalList.selectedPosition > 0
            }
        }

        // Set on every view creation, before the rows and paging source are built.
        historyViewModel.initialLoad = true

        configureGridAlignment()
        createRows()
        // Registered after createRows, so a broadcast always finds an adapter in place to replace.
        registerHideAdultReceiver()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Add back click handler
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            // The handler reads binding, but it is enabled only by the focus listener, which runs
            // while the view exists.
            binding.verticalList.setSelectedPositionSmooth(0)
        }
        // Starts disabled so back works normally until the grid has moved off the first item.
        backPressedCallback?.isEnabled = false
    }

    /**
     * Each call builds a new presenter, paging adapter and bridge adapter and installs them on the
     * grid, replacing whatever it showed before.
     */
    private fun createRows() {
        Logger.log("createRows")

        val presenter = VideoPresenter(true, true)

        val diffCallback = object : DiffUtil.ItemCallback<Video>() {
            override fun areItemsTheSame(oldItem: Video, newItem: Video): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Video, newItem: Video): Boolean {
                return oldItem.id == newItem.id
            }
        }
        // Items are matched by id for both identity and contents.
        val pagingAdapter = PagingDataAdapter(presenter, diffCallback)

        pagingAdapter.addLoadStateListener { loadStates ->
            if (loadStates.refresh is LoadState.Loading) {
                // The progress bar shows only while a refresh load is running; append and prepend
                // loads do not show it.
                binding.progressBar.fadeIn()
            } else {
                binding.progressBar.fadeOut()
            }
        }

        val mainAdapter = ItemBridgeAdapter()

        FocusHighlightHelper.setupBrowseItemFocusHighlight(mainAdapter, 2, false)
        mainAdapter.setAdapter(pagingAdapter)

        mainAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(holder: ItemBridgeAdapter.ViewHolder?) {
                super.onCreate(holder)

                // Adds 16 dp of top padding to every card, converted to pixels for the device
                // density.
                holder?.itemView?.setPadding(0, dpToPx(16), 0, 0)

                holder?.itemView?.setOnClickListener {
                    // The clicked view is cast to VideoCard, so the presenter must create
                    // VideoCard views.
                    getMainActivity().openVideo((it as VideoCard).video)
                }
            }
        })

        // Hands the paging adapter to the search view model, which supplies its pages of videos.
        searchViewModel.setupPaginSource(pagingAdapter)

        binding.verticalList.adapter = mainAdapter
        binding.verticalList.setNumColumns(6)
    }

    private fun registerHideAdultReceiver() {
        val filter = IntentFilter()
        filter.addAction("lormelor.Broadcast.HideAdultChanged")
        requireActivity().registerReceiver(hideAdultReceiver, filter)
    }

    private fun unregisterHideAdultReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch prints the stack trace and continues.
            requireActivity().unregisterReceiver(hideAdultReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs before createRows, so the grid's scroll alignment is set before any item is laid out.
     */
    private fun configureGridAlignment() {
        // No edge alignment, alignment offset percents disabled
        binding.verticalList.apply {
            windowAlignment = 0
            windowAlignmentOffsetPercent = -1.0f
            windowAlignmentOffset = 0
            itemAlignmentOffsetPercent = -1.0f
            itemAlignmentOffset = 0
        }
    }
}

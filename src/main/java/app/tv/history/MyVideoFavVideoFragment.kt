/*
 * Shows the signed-in user's favorite videos in a six-column leanback grid and keeps the grid
 * current. onCreate adds a back callback that scrolls the grid to its first item. onViewCreated
 * sets up focus routing, row alignment and a broadcast receiver. onResume and the receiver both
 * call loadFavorites, which collects the view model's resource flow and switches between the grid,
 * a progress bar and an empty container that holds a message, an error or a login button.
 * vm.initialLoad becomes true whenever the grid is rebuilt and false whenever the empty container
 * is shown.
 */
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.lifecycleScope
import app.ui.cards.VideoCard as CardVideo
import connection.ThemeConfig
import connection.Resource
import ui.binding.VerticalListBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import presenters.VideoPresenter
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity
import ua.lormelor.androidtv.viewmodels.HistoryViewModel
import ua.lormelor.common.models.vod.Video
import ui.dpToPx
import ui.fadeIn
import ui.fadeOut
import ui.getMainActivity
import ui.hide
import androidx.core.view.isVisible
import ui.makeVisible

class MyVideoFavVideoFragment : Fragment() {
    private var _binding: VerticalListBinding? = null
    private val vm: HistoryViewModel by activityViewModels()
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!
    /**
     * Enabled only while the grid has focus and its selection is past the first item, so otherwise
     * back falls through to the next handler.
     */
    private var backPressedCallback: OnBackPressedCallback? = null
    /**
     * Holds the running collection so that a new load cancels the old one and two flows never
     * write to the same views.
     */
    private var favoritesJob: Job? = null


    private val favoriteChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcast reloads pass false, while onResume passes true; the flag is handed on to
            // vm.loadFavorite.
            loadFavorites(false)
        }
    }


    private fun loadFavorites(refreshFromServer: Boolean) {
        val user = vm.getUser()
        // With no user no request is made; the grid is emptied and the login prompt is shown.
        if (user == null){
            showLoginButton()
            showVideos(emptyList())
            return
        }
        favoritesJob?.cancel()
        // Scoped to the view lifecycle, so collection stops when the view is destroyed, before the
        // binding is cleared.
        favoritesJob = viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                // collectLatest cancels handling of an emission as soon as a newer one arrives.
                vm.loadFavorite(refreshFromServer).collectLatest {
                    when (it) {
                        is Resource.Success -> {
                            binding.progressBar.fadeOut()

                            // The grid is rebuilt with the whole list once per item
                            it.data.forEach { _ ->
                                showVideos(it.data)
                            }

                            // An empty success shows the no-favorites text; otherwise the
                            // container is faded out in case an earlier error or prompt left it
                            // visible.
                            if (it.data.isEmpty()) {
                                showEmptyMessage()
                            } else {
                                binding.emptyContainer.fadeOut()
                            }

                        }

                        is Resource.Loading -> {
                            binding.progressBar.apply {
                                if (it.isLoading) {
                                    this.fadeIn()
                                } else {
                                    this.fadeOut()
                                }
                            }


                        }

                        is Resource.Failure -> {
                            // A 401 is handled like being signed out, with the grid cleared and
                            // the login button shown; any other status shows the error text.
                            if (it.error.status == 401) {
                                showVideos(listOf())
                                showLoginButton()
                            } else {
                                showErrorMessage(it.error.message)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun registerFavoriteReceiver() {
        requireActivity().apply {
            val intentFilter = IntentFilter()
            intentFilter.addAction("lormelor.Broadcast.AppStateChanged")
            intentFilter.addAction("lormelor.Broadcast.FavoriteVideoChanged")
            intentFilter.addAction("lormelor.Broadcast.HideAdultChanged")
            intentFilter.addAction("lormelor.Broadcast.FavoriteVideoChanged")
            // Registered on the activity and paired with the unregister call in onDestroyView; any
            // of these actions reloads from the cache instead of the server.
            this.registerReceiver(favoriteChangeReceiver, intentFilter)
        }
    }


    private fun setupRowAlignment() {
        binding.verticalList.apply {
            // With both offsets at 0 and both percentages disabled, the selected row is aligned to
            // the grid's top edge instead of being centered.
            windowAlignment = BaseGridView.WINDOW_ALIGN_NO_EDGE
            windowAlignmentOffsetPercent = BaseGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED
            windowAlignmentOffset =
                0
            itemAlignmentOffsetPercent = BaseGridView.ITEM_ALIGN_OFFSET_PERCENT_DISABLED
            itemAlignmentOffset = 0
        }
    }


    private fun showVideos(videos: List<Video>) {
        // Set on every rebuild, even when the list is empty.
        vm.initialLoad = true
        // A new adapter is built on every call, so the whole grid is replaced rather than updated.
        val arrayAdapter = ArrayObjectAdapter(
            VideoPresenter(
                true,
                true
            )
        )
        videos.forEach { arrayAdapter.add(it) }
        val listAdapter = ItemBridgeAdapter()
        // 2 is the medium zoom factor for focused cards, and false turns dimming off.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(listAdapter, 2, false)
        listAdapter.setAdapter(arrayAdapter)
        listAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(holder: ItemBridgeAdapter.ViewHolder?) {
                super.onCreate(holder)

                holder?.itemView?.apply {
                    // The 16dp top padding on each card makes the gap between rows.
                    this.setPadding(0, dpToPx(16), 0, 0)
                    // The cast relies on the presenter creating CardVideo views; the card's video
                    // is opened through the main activity.
                    this.setOnClickListener { view ->
                        this@MyVideoFavVideoFragment.getMainActivity()
                            .openVideo((view as CardVideo).video)
                    }
                }
            }
        })

        binding.verticalList.adapter = listAdapter
        binding.verticalList.setNumColumns(6)
    }


    private fun showEmptyMessage() {
        vm.initialLoad = false
        binding.emptyTitle.setText(R.string.no_fav_video)
        binding.emptyTitle.makeVisible()
        binding.emptyMessage.setText(R.string.migrate_info_text)
        binding.emptyMessage.makeVisible()
        binding.emptyButton.hide()
        binding.emptyContainer.fadeIn()
        binding.progressBar.fadeOut()
    }

    private fun showErrorMessage(errorText: String?) {
        vm.initialLoad = false
        // A null message falls back to the generic unknown-error string.
        binding.emptyTitle.text = errorText ?: getString(R.string.err_unknown)
        binding.emptyMessage.hide()
        binding.emptyButton.hide()
        binding.emptyContainer.makeVisible()
        binding.progressBar.fadeOut()
    }

    private fun showLoginButton() {
        vm.initialLoad = false
        binding.emptyTitle.setText(R.string.subscription_login_message)
        binding.emptyMessage.hide()
        binding.emptyButton.makeVisible()
        // Returning from the login screen resumes this fragment, and onResume then reloads the
        // favorites.
        binding.emptyButton.setOnClickListener {
            startActivity(Intent(requireContext(), ProfileLoginActivity::class.java))
        }
        binding.emptyContainer.fadeIn()
        binding.progressBar.fadeOut()
    }

    private fun unregisterFavoriteReceiver() {
        try {
            requireActivity().unregisterReceiver(favoriteChangeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = VerticalListBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        unregisterFavoriteReceiver()
        // The receiver is removed while the binding still exists, so no broadcast can reach
        // loadFavorites after _binding is nulled.
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from the server, for example after coming back from the player or
        // the login screen.
        loadFavorites(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.emptyButton.setBrandColor(ThemeConfig.primaryColor)

        binding.browseLayout.onChildFocusListener = object : BrowseFrameLayout.OnChildFocusListener {
            override fun onRequestChildFocus(child: View?, focused: View?) {}

            override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
                // Focus goes to the login button when both it and its container are visible;
                // otherwise it goes to the grid.
                return if (binding.emptyContainer.isVisible && binding.emptyButton.isVisible)
                    binding.emptyButton.requestFocus(direction, previouslyFocusedRect)
                else
                    binding.verticalList.requestFocus(direction, previouslyFocusedRect)
            }
        }

        binding.browseLayout.onChildFocusListener = object : BrowseFrameLayout.OnChildFocusListener {
            override fun onRequestChildFocus(child: View?, focused: View?) {
                // For example, with the grid focused at position 7, back scrolls to item 0; at
                // position 0 the callback turns off, so the next back leaves.
                backPressedCallback?.isEnabled =
                    binding.verticalList.hasFocus() && binding.verticalList.selectedPosition > 0
            }

            override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
                return if (binding.emptyContainer.isVisible && binding.emptyButton.isVisible)
                    binding.emptyButton.requestFocus(direction, previouslyFocusedRect)
                else
                    binding.verticalList.requestFocus(direction, previouslyFocusedRect)
            }
        }

        setupRowAlignment()
        registerFavoriteReceiver()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tied to the fragment's lifecycle, so it is removed on destroy. It reads binding, and it
        // is enabled only from the focus listener while the view exists.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            binding.verticalList.setSelectedPositionSmooth(0)
        }
        // Starts disabled so that back behaves normally until the grid takes focus past its first
        // item.
        backPressedCallback?.isEnabled = false
    }
}

/*
 * Shows the signed-in user's favorite channels in a six-column leanback grid, or an empty-state
 * message or login prompt instead. updateContent picks the state from the shared view model and
 * rebuilds the grid; it runs on every resume and whenever a favorites-added or favorites-removed
 * broadcast arrives, with the receiver registered in onViewCreated and removed in onDestroyView. A
 * back-press callback, enabled only while the grid has focus beyond its first item, scrolls back
 * to the top. Clicking a card opens its channel through the main activity.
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
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import app.ui.cards.ChannelCardView as CardChannel
import presenters.ChannelPresenter
import connection.ThemeConfig
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity
import ua.lormelor.androidtv.viewmodels.HistoryViewModel
import ua.lormelor.common.models.Channel
import ui.binding.VerticalListBinding
import ui.dpToPx
import ui.fadeIn
import ui.fadeOut
import ui.getMainActivity
import ui.hide
import androidx.core.view.isVisible
import ui.makeVisible

class HistoryFragment : Fragment() {
    private var _binding: VerticalListBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, because _binding is null there.
     */
    private val binding get() = _binding!!
    private var backCallback: OnBackPressedCallback? = null

    private val viewModel: HistoryViewModel by activityViewModels()

    // Receiver for favorites changes
    private val channelReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateContent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle; while enabled it consumes the back press and
        // smooth-scrolls the grid to item 0.
        val callback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            binding.verticalList.setSelectedPositionSmooth(0)
        }
        backCallback = callback
        // Starts disabled so back behaves normally until the focus listener turns it on.
        callback.isEnabled = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = VerticalListBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.emptyButton.setBrandColor(ThemeConfig.primaryColor)

        binding.browseLayout.setOnChildFocusListener(object : BrowseFrameLayout.OnChildFocusListener {
            override fun onRequestFocusInDescendants(direction: Int, rect: Rect?): Boolean {
                // The button gets focus only when both it and its container show, which is the
                // login prompt; in the no-favorites state the button is hidden, so focus goes to
                // the grid.
                return if (binding.emptyContainer.isVisible && binding.emptyButton.isVisible) {
                    binding.emptyButton.requestFocus(direction, rect)
                } else {
                    binding.verticalList.requestFocus(direction, rect)
                }
            }

            override fun onRequestChildFocus(child: View?, focused: View?) {
                // Re-checked on every focus change: focus on item 7 enables it, so back scrolls to
                // item 0; on item 0 or outside the grid it is disabled and back reaches the
                // activity.
                backCallback?.isEnabled =
                    binding.verticalList.hasFocus() &&
                            binding.verticalList.selectedPosition > 0
            }
        })

        // Register channel receiver after view initialization
        registerChannelReceiver()
    }

    override fun onDestroyView() {
        // Unregister broadcast receiver
        unregisterChannelReceiver()
        super.onDestroyView()

        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Picks up sign-in or favorites changes made elsewhere, such as after returning from the
        // login activity.
        updateContent()
    }

    private fun updateContent() {
        // Without a user the login prompt shows over an empty grid; with one, the grid is always
        // rebuilt and an empty list also shows the empty-state text.
        if (viewModel.getUser() != null) {
            val channels = viewModel.getFavoriteChannels()
            if (channels.isEmpty()) {
                showEmptyState()
            } else {
                binding.emptyContainer.hide()
                binding.progressBar.hide()
            }
            showChannels(channels)
        } else {
            showLoginPrompt()
            showChannels(emptyList())
        }
    }

    // Register channel receiver to update list on favorites changes
    private fun registerChannelReceiver() {
        requireActivity().registerReceiver(
            channelReceiver,
            IntentFilter().apply {
                addAction("lormelor.Broadcast.ChannelAddedToFavorites")
                addAction("lormelor.Broadcast.ChannelRemovedFromFavorites")
            }
        )
    }

    // Unregister channel receiver when the view is destroyed
    private fun unregisterChannelReceiver() {
        try {
            // Throws IllegalArgumentException if the receiver is not registered; catching it keeps
            // teardown from crashing.
            requireActivity().unregisterReceiver(channelReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showChannels(channels: List<Channel>) {
        // Only a non-empty list sets this true; both the empty and login paths also reset it to
        // false.
        viewModel.initialLoad = channels.isNotEmpty()
        // A new adapter pair is built on each call, replacing the grid contents wholesale.
        val mAdapter = ArrayObjectAdapter(ChannelPresenter())
        channels.forEach { mAdapter.add(it) }
        val adapter = ItemBridgeAdapter()
        // Cards scale up when focused, with no dimming of the others.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter, 2, false)
        adapter.setAdapter(mAdapter)
        adapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder?) {
                super.onCreate(viewHolder)
                val view = viewHolder?.itemView ?: return
                // Deferred so the view already holds its parent's layout params when they are cast
                // and changed.
                view.post {
                    view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = dpToPx(16)
                    }
                }
                view.setOnClickListener {
                    // The cast assumes every item view is a CardChannel.
                    val channel = (it as CardChannel).channel
                    getMainActivity().openChannel(channel, 90002, 0L)
                }
            }
        })
        binding.verticalList.setAdapter(adapter)
        binding.verticalList.setNumColumns(6)
        binding.verticalList.setVerticalSpacing(dpToPx(16))
    }

    private fun showEmptyState() {
        viewModel.initialLoad = false
        binding.emptyTitle.setText(R.string.history_empty)
        binding.emptyTitle.makeVisible()
        binding.emptyMessage.setText(R.string.history_add_minimum)
        binding.emptyMessage.makeVisible()
        // Hiding the button here sends focus to the grid, per the focus listener above.
        binding.emptyButton.hide()
        binding.emptyContainer.fadeIn()
        binding.progressBar.fadeOut()
    }

    private fun showLoginPrompt() {
        viewModel.initialLoad = false
        binding.emptyTitle.setText(R.string.login_login_profile)
        binding.emptyMessage.hide()
        binding.emptyButton.makeVisible()
        // Replaces any earlier listener each time the prompt is shown.
        binding.emptyButton.setOnClickListener {
            val intent = Intent(
                requireContext(),
                ProfileLoginActivity::class.java
            )
            startActivity(intent)
        }
        binding.emptyContainer.fadeIn()
        binding.progressBar.fadeOut()
    }
}

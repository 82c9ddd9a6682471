/*
 * Shows up to 24 favorite channels from the shared HistoryViewModel in a six-column Leanback grid,
 * rebuilding the whole adapter on every reload. A broadcast receiver is registered in
 * onViewCreated and unregistered in onDestroyView. It reloads the grid on two custom actions, so
 * updates arrive only while the view exists. A back callback created in onCreate scrolls the grid
 * to its first item. The focus listener enables that callback only when the grid has focus and the
 * selection is past position 0, so otherwise back reaches other handlers.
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
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import app.ui.cards.ChannelCardView as CardChannel
import ui.binding.VerticalListBinding
import presenters.ChannelPresenter
import ua.lormelor.androidtv.viewmodels.HistoryViewModel
import ua.lormelor.common.models.Channel
import ui.dpToPx
import ui.getMainActivity

class HistoryChannelsFragment() : Fragment() {
    private val historyViewModel by activityViewModels<HistoryViewModel>()
    private var backCallback: OnBackPressedCallback? = null

    /**
     * Runs reloadChannels on the main thread for each matching broadcast. That touches binding, so
     * the receiver must be registered only while the view exists.
     */
    private val channelUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            reloadChannels()
        }
    }

    private var _binding: VerticalListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView. The receiver, the focus listener
     * and the back callback all go through it.
     */
    private val binding get() = _binding!!

    private fun registerChannelReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("lormelor.Broadcast.TopChannelsUpdated")
        intentFilter.addAction("lormelor.Broadcast.HideAdultChanged")

        // Registered on the activity rather than the fragment, so it stays active until
        // unregisterChannelReceiver removes it.
        requireActivity().registerReceiver(channelUpdateReceiver, intentFilter)
    }

    private fun showChannels(items: List<Channel>) {
        // A new adapter is built on each call, so a reload replaces the grid contents rather than
        // merging them.
        val listAdapter = ArrayObjectAdapter(ChannelPresenter())

        for (item in items) {
            listAdapter.add(item)
        }

        val presenter = ItemBridgeAdapter()
        // Applies the library's zoom index 2 on focus with no dimming.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(presenter, 2, false)
        presenter.setAdapter(listAdapter)
        presenter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder?) {
                super.onCreate(viewHolder)

                // Posted so the margin is applied after the view has been laid out in the grid and
                // its layoutParams are set. The cast assumes the grid supplies margin-capable
                // params.
                viewHolder?.itemView?.post {
                    val lp = viewHolder?.itemView?.layoutParams as ViewGroup.MarginLayoutParams
                    lp.topMargin = dpToPx(16)
                    viewHolder?.itemView?.layoutParams = lp
                }

                viewHolder?.itemView?.setOnClickListener { view ->
                    val channel = (view as CardChannel).channel
                    // Assumes each item view is a CardChannel. The clicked card's channel is
                    // passed on with the fixed arguments 90001 and 0.
                    getMainActivity().openChannel(channel, 90001, 0)
                }
            }
        })

        binding.verticalList.adapter = presenter
        binding.verticalList.setNumColumns(6)
        binding.verticalList.setVerticalSpacing(dpToPx(16))
    }

    private fun unregisterChannelReceiver() {
        try {
            requireActivity().unregisterReceiver(channelUpdateReceiver)
        } catch (ex: Exception) {
            // unregisterReceiver throws if the receiver was never registered. The error is logged
            // and ignored so view teardown continues.
            ex.printStackTrace()
        }
    }

    private fun reloadChannels() {
        // Caps the grid at the first 24 favorites; for example, 30 favorites show 24, and 5 show
        // all 5.
        showChannels(historyViewModel.getFavoriteChannels().take(24))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = VerticalListBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // The receiver is unregistered before super.onDestroyView() and before _binding is cleared.
        unregisterChannelReceiver()
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.browseLayout.setOnChildFocusListener(object : BrowseFrameLayout.OnChildFocusListener {
            override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
                return binding.verticalList.requestFocus(direction, previouslyFocusedRect)
            }

            override fun onRequestChildFocus(child: View?, focused: View?) {
                // With focus in the grid and the selection at 7, back is enabled. At position 0,
                // or with focus elsewhere, back is disabled.
                backCallback?.isEnabled = binding.verticalList.hasFocus() && binding.verticalList.getSelectedPosition() > 0
            }
        })

        // The shared flag is set to true here whatever the size of the list.
        historyViewModel.initialLoad = true
        reloadChannels()
        // Registered after the first load, so only later broadcasts trigger reloads.
        registerChannelReceiver()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back scrolls the grid to the top; only enabled while an item past the first is focused.
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            binding.verticalList.setSelectedPositionSmooth(0)
        }
        // Starts disabled until the focus listener sees a selection past the first item.
        backCallback?.isEnabled = false
    }
}

/*
 * Shows the channels of one category in a six-column focusable grid. onCreate resolves the
 * category from the intent extra through TvViewModel and then fills the grid. It also wires focus
 * handling, moves focus to the grid and loads the top logo from the UI settings. Focus entering
 * the browse layout is redirected to the grid, and each focused channel card is mirrored into the
 * channel info panel. Clicking a card passes its channel and the category id to openChannel.
 */
package ua.lormelor.androidtv.modules

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import ui.binding.ActivityChannelCatBinding
import logging.Logger
import presenters.ChannelPresenter
import app.ui.cards.ChannelCardView as CardChannel
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.common.models.Channel
import ua.lormelor.common.viewmodels.TvViewModel
import ui.dpToPx
import ui.loadImage

class ChannelCatActivity : InjectableChannelCatActivity() {
    private lateinit var binding: ActivityChannelCatBinding
    val viewModel: TvViewModel by viewModels()

    /**
     * With the grid focused past position 0, back calls setSelectedPositionSmooth(0) and stays
     * here. Back leaves only from position 0 or from outside the grid.
     */
    override fun onBackPressed() {
        if (binding.grid.hasFocus()) {
            if (binding.grid.selectedPosition > 0) {
                binding.grid.setSelectedPositionSmooth(0)
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChannelCatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The same default id is used when the extra is absent and when there is no intent at all.
        val catId = intent?.getLongExtra("cat_id", 90001L) ?: 90001L
        // An unknown id returns after setContentView, so the screen shows the bare layout with no
        // channels, no focus listener and no logo.
        val category = viewModel.getCategoryById(catId) ?: return

        val channels = category.channels
        setupChannels(channels, catId)
        setupFocusListener()
        binding.grid.requestFocus()

        viewModel.getSettings()?.ui?.logo?.let {
            binding.topLogo.loadImage(it)
        }

        Logger.log("width PX ${resources.displayMetrics.widthPixels}, density ${resources.displayMetrics.density}")
    }

    private fun setupFocusListener() {
        binding.browseLayout.setOnChildFocusListener(object : BrowseConstraingLayout.ChildFocusListener {
            // Any focus search entering the layout from outside lands on the grid, not on another
            // child.
            override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
                return binding.grid.requestFocus()
            }

            override fun onRequestChildFocus(oldFocus: View?, newFocus: View?) {
                // Only channel cards with a non-null channel update the panel, so focus on any
                // other view leaves the last shown channel in place.
                if (newFocus is CardChannel) {
                    newFocus.channel?.let {
                        binding.channelInfo.setChannel(it)
                    }
                }
            }
        })
    }

    private fun setupChannels(channels: List<Channel>, categoryId: Long) {
        val adapter = ArrayObjectAdapter(ChannelPresenter()).apply {
            // Items are added in list order, so grid positions follow category.channels.
            channels.forEach { add(it) }
        }

        val presenter = ItemBridgeAdapter()

        // Zoom index 1 with the dimmer off, applied to the bridge adapter before it is bound to
        // the grid.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(presenter, 1, false)
        presenter.setAdapter(adapter)

        presenter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {

            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder?) {
                super.onCreate(viewHolder)
                if (viewHolder != null) {
                    // The listener is attached once per created view holder. It reads the channel
                    // from the view at click time, so a recycled card opens whatever channel it
                    // currently shows.
                    viewHolder.itemView?.setOnClickListener { view ->
                        val channel = (view as CardChannel).channel
                        Logger.log("onClick: channel ${channel?.name}")
                        openChannel(channel, categoryId, 0)
                    }

                }

            }
        })

        // The offset and the vertical spacing use the same dpToPx(16), so the grid's edge gap
        // matches its row gap.
        binding.grid.setOffset(dpToPx(16))
        binding.grid.setAdapter(presenter)
        binding.grid.setNumColumns(6)
        binding.grid.setVerticalSpacing(dpToPx(16))
    }

    companion object
}

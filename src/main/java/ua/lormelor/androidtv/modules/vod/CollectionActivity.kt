/*
 * Shows a three-column grid of sub-collection cards for one collection, whose id comes from the
 * launching intent. onCreate inflates the layout and reads the id, finishing at once when it is
 * missing. It then wires focus handling, grid alignment and the rows, in that order. createRows
 * builds a paging adapter, hands it to the view model to fill, and wraps it in an
 * ItemBridgeAdapter for the grid. Focusing a card updates the backdrop and description panel, and
 * clicking a card opens it by id. CollectionDiffCallback lets the paging adapter tell which cards
 * changed between loads.
 */
package ua.lormelor.androidtv.modules.vod

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.activity.viewModels
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.recyclerview.widget.DiffUtil

import androidx.leanback.paging.PagingDataAdapter as DiffingObjectAdapter

import connection.AppConfig
import connection.LocaleContextWrapper

import logging.Logger

import presenters.SubCollectionPresenter as CollectionCardPresenter

import ui.binding.ActivityCollectionBinding as CollectionBinding
import ui.ScreenHelper
import ui.dpToPx
import ui.makeVisible

import app.ui.cards.CollectionView as CardCollection
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.common.models.vod.CollectionCollection

class CollectionActivity : HiltCollectionActivity() {
    private val viewModel: MainViewModel by viewModels()

    private lateinit var binding: CollectionBinding
    /**
     * Created in createRows and handed to the view model, which fills it; it stays null until
     * then.
     */
    private var collections: DiffingObjectAdapter<CollectionCollection>? = null
    /**
     * -1 means no id: onCreate finishes the activity for it and createRows returns early on it.
     */
    private var collectionId: Int = -1

    /**
     * Resources are resolved through the wrapped context, so this has to run before any view or
     * string is loaded.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CollectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // getIntExtra gives -1 when the extra is absent, and the elvis also covers a null intent,
        // so both cases reach the finish below.
        collectionId = intent?.getIntExtra("collection_id", -1) ?: -1
        if (collectionId == -1) {
            // finish() does not end onCreate, so the return is needed; without it the rows would
            // be requested with id -1.
            finish()
            return
        }
        Logger.log("collectionID $collectionId")

        setupFocusListener()
        setupRowAlignment()
        createRows()

        if (AppConfig.useStaticLogo) {
            binding.topLogo.setImageResource(2131231125)
        } else {
            ScreenHelper.applyLogo(binding.topLogo)
        }
    }

    private fun createRows() {
        Logger.log("createRows")

        if (collectionId == -1) {
            return
        }

        collections = DiffingObjectAdapter(CollectionCardPresenter(), CollectionDiffCallback())
        // The adapter must exist before the view model starts filling it; the !! holds because it
        // was assigned on the line above.
        viewModel.loadCollections(collectionId, collections!!, false)

        val presenter = ItemBridgeAdapter()
        // onCreate of the listener runs once per created view holder, not per bind, so the padding
        // and the click listener are set once and reused as the holder shows different cards.
        presenter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder?) {
                super.onCreate(viewHolder)
                viewHolder?.itemView?.setPadding(0, dpToPx(16), 0, 0)
                viewHolder?.itemView?.setOnClickListener {
                    onCardClick(it)
                }
            }
        })

        presenter.setAdapter(collections)

        // Adds the leanback focus zoom to every card the bridge adapter creates; the final false
        // turns dimming off.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(presenter, 2, false)

        binding.grid.apply {
            setAdapter(presenter)
            setNumColumns(3)
        }
    }

    private fun onCardClick(it: View) {
        // The cast holds only while every item view is a CardCollection; a card with no collection
        // bound ignores the click.
        val collection = (it as CardCollection).collection
        if (collection != null) {
            openCategory(collection.id)
        }
    }

    private fun setupRowAlignment() {
        // Both offsets are 0 and both percents are disabled (-1), so the focused item is placed by
        // a fixed zero offset rather than a share of the window.
        val smallTVHorizontalOffset = 0
        binding.grid.apply {
            // no edge alignment
            windowAlignment = 0
            windowAlignmentOffsetPercent = -1f
            windowAlignmentOffset = smallTVHorizontalOffset

            // Set item alignment
            itemAlignmentOffsetPercent = -1f
            itemAlignmentOffset = smallTVHorizontalOffset
        }
    }

    private fun setupFocusListener() {
        // Focus entering the layout is forwarded to the grid with the same direction and rect, and
        // each focus change onto a card refreshes the backdrop and the description panel.
        binding.browseLayout.setOnChildFocusListener(object : BrowseConstraingLayout.ChildFocusListener {
            override fun onRequestFocusInDescendants(position: Int, rect: Rect?): Boolean {
                return binding.grid.requestFocus(position, rect)
            }

            override fun onRequestChildFocus(oldFocus: View?, newFocus: View?) {
                if (newFocus is CardCollection) {
                    val card = newFocus.collection
                    if (card != null) {
                        // Falls back to the card image when there is no backdrop.
                        binding.graphicBackground.setBgImage(card.backdrop ?: card.image)
                        binding.videoDescription.makeVisible()
                        binding.videoDescription.setData(card.title, null, card.count, null, null)
                    }
                }
            }
        })
    }

    override fun onBackPressed() {
        // A first back press while the grid is focused away from item 0 scrolls back to item 0 and
        // is consumed; only a press at item 0, or with focus elsewhere, leaves the screen.
        if (binding.grid.hasFocus()) {
            if (binding.grid.selectedPosition > 0) {
                binding.grid.setSelectedPositionSmooth(0)
                return
            }
        }

        super.onBackPressed()
    }

    companion object
}

/**
 * Items are matched by id; contents also compare the title, image, backdrop and count shown on the
 * card.
 */
class CollectionDiffCallback : DiffUtil.ItemCallback<CollectionCollection>() {
    override fun areItemsTheSame(oldItem: CollectionCollection, newItem: CollectionCollection): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Called only for pairs that areItemsTheSame matched; any differing field makes the adapter
     * rebind that card.
     */
    override fun areContentsTheSame(oldItem: CollectionCollection, newItem: CollectionCollection): Boolean {
        return oldItem.id == newItem.id &&
            oldItem.title == newItem.title &&
            oldItem.image == newItem.image &&
            oldItem.backdrop == newItem.backdrop &&
            oldItem.count == newItem.count
    }
}

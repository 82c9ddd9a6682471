/*
 * A Leanback vertical grid that shows an ObjectAdapter through an ItemBridgeAdapter.
 * CollectionGridItemListener pads each item and forwards its clicks, and the grid drops its
 * adapter when it leaves the window.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.VerticalGridView

class CollectionGrid(context: Context, attrs: AttributeSet?) : VerticalGridView(context, attrs, 2131951944) {
    private var bridgeAdapter: ItemBridgeAdapter? = ItemBridgeAdapter()

    init {
        // A percent value of -1f turns off percentage alignment in Leanback, so the window and
        // item offsets below are absolute pixels of 0.
        windowAlignment = 0
        windowAlignmentOffsetPercent = -1f
        windowAlignmentOffset = 0
        itemAlignmentOffsetPercent = -1f
        itemAlignmentOffset = 0
    }

    /**
     * Each call builds a fresh bridge, so any earlier adapter and listener are replaced rather
     * than added to.
     */
    fun setItems(adapter: ObjectAdapter, onItemViewClickedListener: OnItemViewClickedListener) {
        bridgeAdapter = ItemBridgeAdapter().also {
            it.setAdapter(adapter)
            it.setAdapterListener(CollectionGridItemListener(onItemViewClickedListener))
            // Adds the Leanback browse-item zoom to each focused item, with the dimmer turned off.
            FocusHighlightHelper.setupBrowseItemFocusHighlight(it, 1, false)
            setAdapter(it)
        }
    }

    override fun onDetachedFromWindow() {
        // Clearing the adapter before super lets the RecyclerView release its item views while it
        // is still attached.
        adapter = null
        super.onDetachedFromWindow()
        bridgeAdapter = null
    }
}

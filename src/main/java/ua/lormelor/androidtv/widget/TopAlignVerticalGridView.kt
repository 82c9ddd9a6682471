package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.VerticalGridView

/**
 * Vertical grid whose focused row stays aligned to the top edge. objectAdapter takes an ObjectAdapter
 * and bridges it to the grid.
 */
class TopAlignVerticalGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : VerticalGridView(context, attrs, defStyle) {

    var objectAdapter: ObjectAdapter? = null
        set(value) {
            field = value
            adapter = value?.let { ItemBridgeAdapter(it) }
        }

    init {
        windowAlignment = WINDOW_ALIGN_LOW_EDGE
        windowAlignmentOffsetPercent = WINDOW_ALIGN_OFFSET_PERCENT_DISABLED
        windowAlignmentOffset = 0
        itemAlignmentOffsetPercent = ITEM_ALIGN_OFFSET_PERCENT_DISABLED
        itemAlignmentOffset = 0
    }
}

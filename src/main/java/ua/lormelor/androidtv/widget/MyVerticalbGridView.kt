/*
 * Adds a setAdapter overload that takes a Leanback ObjectAdapter and wraps it in a new
 * ItemBridgeAdapter before handing it to the grid.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.VerticalGridView

open class MyVerticalbGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : VerticalGridView(context, attrs, defStyle) {
    fun setAdapter(adapter: ObjectAdapter?) {
        // A null adapter is ignored, so the grid keeps its current adapter.
        if (adapter == null) return

        ItemBridgeAdapter().also {
            it.setAdapter(adapter)
            // This resolves to the RecyclerView overload, because ItemBridgeAdapter is a
            // RecyclerView adapter, not an ObjectAdapter.
            setAdapter(it)
        }
    }
}

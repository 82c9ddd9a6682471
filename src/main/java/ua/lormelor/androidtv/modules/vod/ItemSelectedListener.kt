/*
 * Child selection listener for a RecyclerView-based Leanback view; the override has an empty body,
 * so selection events reach it and are ignored.
 */
package ua.lormelor.androidtv.modules.vod

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView

class ItemSelectedListener internal constructor() : OnChildViewHolderSelectedListener() {
    override fun onChildViewHolderSelected(
        parent: RecyclerView,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int
    ) {
    }
}

package presenters

import android.content.Context
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.RowPresenter

/**
 * Horizontal rows of cards with their header, for grids that show rows without a rows fragment:
 * rows stay expanded (header shown) and undimmed; clicks and child selection go to the listeners.
 */
class SearchRowPresenter(
    context: Context,
    private val clickListener: OnItemViewClickedListener? = null,
    private val selectedListener: OnChildViewHolderSelectedListener? = null
) : ListRowPresenter() {

    init {
        selectEffectEnabled = false
    }

    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder) {
        super.initializeRowViewHolder(holder)
        holder.onItemViewClickedListener = clickListener
        selectedListener?.let { (holder as ListRowPresenter.ViewHolder).gridView.addOnChildViewHolderSelectedListener(it) }
        setRowViewExpanded(holder, true)
    }
}

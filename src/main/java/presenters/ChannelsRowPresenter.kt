package presenters

import android.app.Activity
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.RowPresenter

/**
 * A row of cards under its header: clicks go to the click listener, and the row grid tells the
 * selected-child listener which card is selected.
 */
open class ChannelsRowPresenter(
    private val activity: Activity,
    private val clickListener: OnItemViewClickedListener,
    private val selectedListener: OnChildViewHolderSelectedListener,
) : ListRowPresenter() {
    init {
        shadowEnabled = false
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(holder, item)
        holder.onItemViewClickedListener = clickListener
        (holder as ListRowPresenter.ViewHolder).gridView.addOnChildViewHolderSelectedListener(selectedListener)
    }

    override fun onUnbindRowViewHolder(holder: RowPresenter.ViewHolder) {
        (holder as ListRowPresenter.ViewHolder).gridView.removeOnChildViewHolderSelectedListener(selectedListener)
        super.onUnbindRowViewHolder(holder)
    }
}

package presenters

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.RowPresenter

/**
 * A row of cards with no header and no dimming; the row's own grid reports its selected child to
 * the listener, so a screen can reset the row's position on Back.
 */
class CardViewPresenter(private val listener: OnChildViewHolderSelectedListener? = null) : ListRowPresenter() {
    init {
        headerPresenter = null
        selectEffectEnabled = false
    }

    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder) {
        super.initializeRowViewHolder(holder)
        listener?.let { (holder as ViewHolder).gridView.addOnChildViewHolderSelectedListener(it) }
    }
}

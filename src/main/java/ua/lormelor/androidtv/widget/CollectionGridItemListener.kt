/*
 * Gives every item that an ItemBridgeAdapter creates a 16 dp top padding and a click handler. On a
 * click, the handler reads the model from the card view's type and reports it to a Leanback
 * OnItemViewClickedListener.
 */
package ua.lormelor.androidtv.widget

import android.view.View
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import app.ui.cards.BindingCardView
import app.ui.cards.ChannelCardView
import app.ui.cards.ChannelCardView2
import app.ui.cards.SimpleCardView
import app.ui.cards.VideoCard
import ui.dpToPx

class CollectionGridItemListener(private val onItemViewClickedListener: OnItemViewClickedListener) :
    ItemBridgeAdapter.AdapterListener() {
    private fun onItemViewClicked(
        listener: OnItemViewClickedListener,
        viewHolder: ItemBridgeAdapter.ViewHolder,
        view: View
    ) {
        // The clicked view is the item view itself, so its card class picks the model. A video
        // card yields its video, a channel card yields its channel, and any other view yields
        // null.
        val item = when (view) {
            is SimpleCardView -> view.video
            is BindingCardView -> view.video
            is VideoCard -> view.video
            is ChannelCardView -> view.channel
            is ChannelCardView2 -> view.channel
            else -> null
        }

        // A new Presenter.ViewHolder wraps the item view, and the row and row view holder are
        // passed as null.
        listener.onItemClicked(Presenter.ViewHolder(viewHolder.itemView), item, null, null)
    }

    override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder?) {
        super.onCreate(viewHolder)
        // The padding is set once, when the holder is created, so it applies to every later bind
        // of that holder.
        viewHolder?.itemView?.setPadding(0, dpToPx(16), 0, 0)

        viewHolder?.itemView?.setOnClickListener { view ->
            onItemViewClicked(onItemViewClickedListener, viewHolder, view)
        }
    }
}

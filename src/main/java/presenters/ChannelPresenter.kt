package presenters

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.ui.cards.ChannelCardView
import ua.lormelor.common.models.Channel

/** Channel cards for rows and grids. */
class ChannelPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(ChannelCardView(parent.context))

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (viewHolder.view as ChannelCardView).channel = item as Channel
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}

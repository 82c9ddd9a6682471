package presenters

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.ui.cards.ChannelCardView
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.Channel

/**
 * A ChannelCardView per channel, tagged as a channel card for the TV module's focus handling.
 */
class ChannelCardPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val card = ChannelCardView(parent.context)
        card.tag = parent.context.getString(R.string.tag_channel_card)
        return ViewHolder(card)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (viewHolder.view as ChannelCardView).channel = item as Channel
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}

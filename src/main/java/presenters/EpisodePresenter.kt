/*
 * A Leanback presenter that creates an EpisodeCardView for each holder and binds each item, cast
 * to Episode, onto that card.
 */
package presenters

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.ui.cards.EpisodeCardView
import ua.lormelor.common.models.vod.Episode

/** Episode cards of a season row. */
class EpisodePresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(EpisodeCardView(parent.context))

    /**
     * Items that are not Episode objects fail this cast.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (viewHolder.view as EpisodeCardView).episode = item as Episode
    }

    /**
     * Unbinding leaves the card as it is. The next bind overwrites its episode.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}

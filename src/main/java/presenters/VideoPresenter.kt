package presenters

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.ui.cards.BindingCardView
import app.ui.cards.SimpleCardView
import app.ui.cards.VideoCard
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.vod.Video

/**
 * Video cards for rows and grids, tagged as video cards for the modules' focus handling: the flags go
 * to [VideoCard.bindVideo]; [wide] picks the wider card.
 */
class VideoPresenter(
    private val showTitle: Boolean = false,
    private val showDeliveryBadge: Boolean = false,
    private val showAvailableBadge: Boolean = false,
    private val wide: Boolean = false
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder((if (wide) BindingCardView(parent.context) else SimpleCardView(parent.context))
            .apply { tag = parent.context.getString(R.string.tag_video_card) })

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (viewHolder.view as VideoCard).bindVideo(item as Video, showTitle, showDeliveryBadge, showAvailableBadge)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}

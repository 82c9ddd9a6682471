package presenters

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.ui.cards.CollectionView
import ua.lormelor.common.models.vod.CollectionCollection

/** Collection cards for grids and rows. */
class CollectionCardPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(CollectionView(parent.context, null))

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (viewHolder.view as CollectionView).setCollection(item as CollectionCollection)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}

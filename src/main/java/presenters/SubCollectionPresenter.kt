/*
 * A Leanback presenter that creates a tagged CollectionView for each holder. It binds each item,
 * cast to CollectionCollection, through setCollection.
 */
package presenters

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.ui.cards.CollectionView
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.vod.CollectionCollection

/**
 * A CollectionView per sub-collection, tagged as a collection card for the modules' focus handling.
 */
class SubCollectionPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // The view is built with a null attribute set, so only the card's own defaults style it.
        val card = CollectionView(parent.context, null)
        // Set once at creation. Holders reused for other items keep the tag.
        card.tag = parent.context.getString(R.string.tag_collection_card)
        return ViewHolder(card)
    }

    /**
     * Items that are not CollectionCollection objects fail this cast.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (viewHolder.view as CollectionView).setCollection(item as CollectionCollection)
    }

    /**
     * Unbinding leaves the card as it is until the next bind.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}

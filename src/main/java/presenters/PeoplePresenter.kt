/*
 * A Leanback presenter that creates a PersonView for each holder and binds each item, cast to
 * People, through setPeople.
 */
package presenters

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.ui.cards.PersonView
import ua.lormelor.common.models.vod.People

/** Person cards (cast and crew, search results). */
class PeoplePresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(PersonView(parent.context))

    /**
     * Items that are not People objects fail this cast.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (viewHolder.view as PersonView).setPeople(item as People)
    }

    /**
     * Nothing is cleared on unbind. The next setPeople replaces the shown person.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}

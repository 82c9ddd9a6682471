package rows

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * A row of sub-collections; its own class lets the rows adapter give it its own presenter.
 */
class SubCollectionsRow(header: HeaderItem, adapter: ObjectAdapter) : ListRow(header, adapter)

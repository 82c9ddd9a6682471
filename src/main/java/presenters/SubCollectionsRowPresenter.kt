package presenters

import android.app.Activity
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener

/**
 * The row of a collection made of sub-collections, shown like the other card rows.
 */
class SubCollectionsRowPresenter(
    activity: Activity,
    clickListener: OnItemViewClickedListener,
    selectedListener: OnChildViewHolderSelectedListener,
) : ChannelsRowPresenter(activity, clickListener, selectedListener)

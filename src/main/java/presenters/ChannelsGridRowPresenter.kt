package presenters

import android.app.Activity
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener

/**
 * One line of the channel grid: a row of channel cards without a header.
 */
class ChannelsGridRowPresenter(
    activity: Activity,
    clickListener: OnItemViewClickedListener,
    selectedListener: OnChildViewHolderSelectedListener,
) : ChannelsRowPresenter(activity, clickListener, selectedListener) {
    init {
        headerPresenter = null
    }
}

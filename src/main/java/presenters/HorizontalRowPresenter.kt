package presenters

import androidx.leanback.widget.ListRowPresenter

/** A single row of cards in a grid of its own: no header, no dimming. */
class HorizontalRowPresenter : ListRowPresenter() {
    init {
        headerPresenter = null
        selectEffectEnabled = false
    }
}

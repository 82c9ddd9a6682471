package ua.lormelor.androidtv.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A custom LayoutManager to keep the focused item always in center
 */
class TvLayoutManager protected constructor(): LinearLayoutManager(null) {

    private var scrollOffset = 0

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller: LinearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {


            // Returns the offset between the centres, ignoring snapPreference. Example: box
            // 0..1000 (centre 500), view 100..300 (centre 200) gives 300.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                return (boxStart + (boxEnd - boxStart) / 2) -
                        (viewStart + (viewEnd - viewStart) / 2)
            }

            // Duration depends on scrollOffset when it is set, otherwise on dx.
            override fun calculateTimeForScrolling(dx: Int): Int {
                // Return a fixed time when scrollOffset is set, otherwise the time for dx
                return super.calculateTimeForScrolling(if (scrollOffset > 0) scrollOffset else dx)
            }

        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}

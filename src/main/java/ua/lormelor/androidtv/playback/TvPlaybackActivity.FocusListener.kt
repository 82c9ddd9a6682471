/*
 * Decides the next focused view for the browse layout. It starts from FocusFinder's choice within
 * that layout, then applies overrides for up-from-grid, the channel row edges and the splash
 * screen.
 */
package ua.lormelor.androidtv.playback

import android.view.FocusFinder
import android.view.View
import android.view.View.FOCUS_LEFT
import android.view.View.FOCUS_RIGHT
import android.view.View.FOCUS_UP
import logging.Logger
import app.ui.cards.ChannelCardView2
import androidx.core.view.isVisible
import ua.lormelor.androidtv.widget.BrowseConstraingLayout

class FocusListener(val finder: FocusFinder, activity: TvPlaybackActivity) :
    BrowseConstraingLayout.FocusSearchListener {
    val activity = activity

    override fun findNextFocus(focused: View?, direction: Int): View? {
        var rootFocusSearch: View? = finder.findNextFocus(
            activity.binding.browseLayout,
            focused, direction
        )
        // Moving up from the grid always goes to the playback control's default view, whatever
        // FocusFinder found.
        if (direction == FOCUS_UP && activity.focusState == TvPlaybackActivity.FocusState.GRID) rootFocusSearch =
            activity.binding.playbackControl.getFocusDefView()

        // Moving past either end of the channel row wraps the selection around
        if (direction == FOCUS_RIGHT && focused is ChannelCardView2) {
            (focused?.let { Logger.debug("FOCUS_RIGHT; focused ${it::class.simpleName}") })
            // Focus stays on the same card while the row moves its selection to the first
            // position.
            activity.rowsAdapter?.selectPosition(0)
            return focused
        }
        if (direction == FOCUS_LEFT && focused is ChannelCardView2) {
            (focused?.let { Logger.debug("FOCUS_LEFT; focused ${it::class.simpleName}") })

            // With 10 channels this selects position 9; with null channels it selects position 0.
            activity.rowsAdapter?.selectPosition((activity.channels?.size ?: 1) - 1)
            return focused
        }

        // While the splash is visible, focus does not move.
        if (activity.binding.splash.isVisible) rootFocusSearch = focused
        // If nothing was found and nothing is focused, the playback control's default view is
        // used.
        return rootFocusSearch ?: focused ?: activity.binding.playbackControl.getFocusDefView()
    }
}

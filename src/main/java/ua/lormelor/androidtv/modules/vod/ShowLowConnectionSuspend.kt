package ua.lormelor.androidtv.modules.vod

import android.widget.LinearLayout
import ui.fadeIn

// Reveals the player's low-connection message container.
suspend fun ShowLowConnectionSuspend(connectionMessageContainer: LinearLayout) {
    // Since this function is suspend, callers must run it from a coroutine or another suspend
    // function.
    connectionMessageContainer.fadeIn()
}

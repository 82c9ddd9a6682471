/*
 * Waits five seconds, then polls the connection state into the shared flag. Each result is passed
 * to checkConnectionCoroutine on the main thread, which gives the callback false results too. The
 * loop stops only after a check that reports a connection.
 */
package ua.lormelor.androidtv.playback

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import connection.ConnectionQualityManager

// Checks the connection every 5 seconds until it is available again
internal suspend fun TvPlaybackActivity.connectionPollLoop(
    hasConnection: Ref.BooleanRef,
    coroutine: ((Boolean) -> Unit)?
) {
    delay(5000)
    hasConnection.element = ConnectionQualityManager.getHasConnection()
    while (true) {
        withContext(Dispatchers.Main) {
            checkConnectionCoroutine(hasConnection, coroutine)
        }
        // The flag was just set on this background context, so the main-thread step above saw the
        // same value this test reads.
        if (hasConnection.element) break
        else {
            delay(5000)
            hasConnection.element = ConnectionQualityManager.getHasConnection()
        }
    }
}

/*
 * Polls connectivity and writes each result into the shared flag. Each result goes to
 * ConnectionStatusUpdateCoroutine on the main dispatcher, and the loop ends at the first check
 * that finds a connection.
 */
package ua.lormelor.androidtv.modules.vod

import connection.ConnectionQualityManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class ConnectionPollingCoroutine(
    private val savedState: Ref.BooleanRef,
    private val activity: VideoPlayerActivity,
    private val onUpdate: ((Boolean) -> Unit)?
) {
    // Checks the connection every 5 seconds until it is available.
    suspend fun run() {
        // The first check runs only after an initial 5000 ms wait, so even a connection that is
        // already up is reported five seconds late.
        delay(5000)
        while (true) {
            savedState.element = ConnectionQualityManager.getHasConnection()
            // The flag is written before this switch, so the status update reads the fresh value;
            // the update touches the activity's views, hence the main dispatcher.
            withContext(Dispatchers.Main) {
                ua.lormelor.androidtv.modules.vod.ConnectionStatusUpdateCoroutine(savedState, activity, onUpdate).run()
            }
            if (savedState.element) break
            delay(5000)
        }
    }
}

/*
 * Moves connection polling onto the IO dispatcher. It passes the shared flag, the activity and the
 * optional callback unchanged to ConnectionPollingCoroutine, then suspends until that loop ends.
 */
package ua.lormelor.androidtv.modules.vod

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CheckConnectionCoroutine(
    private val state: Ref.BooleanRef,
    private val activity: VideoPlayerActivity,
    private val onUpdate: ((Boolean) -> Unit)?
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            ua.lormelor.androidtv.modules.vod.ConnectionPollingCoroutine(state, activity, onUpdate).run()
        }
    }
}

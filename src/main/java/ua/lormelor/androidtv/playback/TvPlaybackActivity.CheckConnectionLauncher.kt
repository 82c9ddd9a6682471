/*
 * Runs the polling loop on the Default dispatcher so its delays and checks stay off the caller's
 * thread.
 */
package ua.lormelor.androidtv.playback

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TvPlaybackActivity.checkConnectionLauncher(
    hasConnection: Ref.BooleanRef,
    coroutine: ((Boolean) -> Unit)?
) {
    withContext(Dispatchers.Default) {
        connectionPollLoop(hasConnection, coroutine)
    }
}

/*
 * Shows the no-connection screen when the shared flag is false, then passes the flag to the
 * optional callback.
 */
package ua.lormelor.androidtv.playback

import kotlin.jvm.internal.Ref

internal suspend fun TvPlaybackActivity.checkConnectionCoroutine(
    hasConnection: Ref.BooleanRef,
    coroutine: ((Boolean) -> Unit)?
) {
    if (!hasConnection.element) showNoConnection()
    coroutine?.invoke(hasConnection.element)
}

/*
 * Handles one connection check: a false flag shows the no-connection screen, and the optional
 * callback then gets the flag's value in both cases.
 */
package ua.lormelor.androidtv.modules.vod

import kotlin.jvm.internal.Ref

internal class ConnectionStatusUpdateCoroutine(
    private val state: Ref.BooleanRef,
    private val activity: VideoPlayerActivity,
    private val onUpdate: ((Boolean) -> Unit)?
) {
    fun run() {
        if (!state.element) {
            activity.showNoConnection()
        }
        onUpdate?.invoke(state.element)
    }
}

/*
 * Flow collector that drives the player from stream states. Each emitted Resource goes to
 * handleState, which updates the loading and error views and prepares playback on success.
 */
package ua.lormelor.androidtv.modules.vod

import kotlinx.coroutines.flow.FlowCollector
import connection.Resource
import ua.lormelor.common.models.vod.Stream

internal class StreamStateCollector(private val activity: VideoPlayerActivity) : FlowCollector<Resource<Stream>> {

    override suspend fun emit(value: Resource<Stream>) {
        handleState(value)
    }

    private suspend fun handleState(state: Resource<Stream>) {
        when (state) {
            is Resource.Loading -> {
                // The error is hidden first, so a load that follows a failure does not leave the
                // old error on screen.
                activity.showError(false, null)
                activity.showLoading(state.data)
            }
            is Resource.Success -> {
                activity.setStream(state.data)
                activity.preparePlayer()
                activity.showLoading(false)
                activity.showError(false, null)
                // Playback is switched on last, after the stream is set, the player prepared and
                // both overlays hidden; a null player skips the assignment.
                activity.player?.playWhenReady = true
            }
            is Resource.Failure -> {
                activity.showError(true, state.data.message)
            }
        }
    }
}

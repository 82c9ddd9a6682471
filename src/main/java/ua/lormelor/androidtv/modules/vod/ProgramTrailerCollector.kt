/*
 * Turns each Resource state of a trailer stream into an activity action. Success stores the stream
 * and starts playback, Loading forwards its payload to the loading indicator, and Failure shows an
 * error with the failure's message.
 */
package ua.lormelor.androidtv.modules.vod

import connection.Resource
import ua.lormelor.common.models.vod.Stream

internal class ProgramTrailerCollector(private val activity: VideoPlayerActivity) {

    suspend fun invoke(item: Resource<Stream>) {
        when (item) {
            is Resource.Success -> {
                activity.setStream(item.data)
                activity.playStream()
            }
            is Resource.Loading -> {
                // The Loading payload goes to showLoading unchanged, as in StreamStateCollector.
                activity.showLoading(item.data)
            }
            is Resource.Failure -> {
                activity.showError(true, item.data.message)
            }
        }
    }
}

/*
 * Reads the connection state in the caller's context, then on the main dispatcher reports a
 * missing connection and starts the channel, either resuming from a start position or as a plain
 * switch.
 */
package ua.lormelor.androidtv.playback

import connection.ConnectionQualityManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ua.lormelor.common.models.Channel

internal suspend fun loadChannel(
    activity: TvPlaybackActivity,
    startPosition: Long,
    channel: Channel
) {
    val hasConnection = ConnectionQualityManager.getHasConnection()

    withContext(Dispatchers.Main) {
        if (!hasConnection) {
            // No return follows, so the channel still starts without a connection.
            activity.onNoConnection()
        }

        // Zero or negative positions count as no resume point.
        if (startPosition > 0) {
            activity.playChannelFrom(channel, startPosition)
        } else {
            activity.onChannelChanged(channel)
        }
    }
}

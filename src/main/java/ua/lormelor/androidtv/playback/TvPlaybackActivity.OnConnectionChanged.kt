/*
 * When the connection returns it hides the no-connection screen and starts playback; a false value
 * does nothing.
 */
package ua.lormelor.androidtv.playback

internal class OnConnectionChanged(val activity: TvPlaybackActivity) : Function1<Boolean, Unit> {
    override operator fun invoke(hasConnection: Boolean) {
        if (hasConnection) {
            activity.hideNoConnection()
            activity.startPlayback()
        }
    }
}

/*
 * A no-argument callback that calls restartPlayback(true) on the activity.
 */
package ua.lormelor.androidtv.playback

internal class RetryConnectionAction : () -> Unit {
    val activity: TvPlaybackActivity

    constructor(activity: TvPlaybackActivity) {
        this.activity = activity
    }

    override operator fun invoke() {
        activity.restartPlayback(true)
    }
}

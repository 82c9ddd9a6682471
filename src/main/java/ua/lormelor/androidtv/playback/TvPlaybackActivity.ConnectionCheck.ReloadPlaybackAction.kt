/*
 * A no-argument callback that reloads playback through onChannelChanged, passing the activity's
 * channel2.
 */
package ua.lormelor.androidtv.playback

internal class ReloadPlaybackAction : () -> Unit {
    val activity: TvPlaybackActivity

    constructor(activity: TvPlaybackActivity) {
        this.activity = activity
    }

    override operator fun invoke() {
        activity.onChannelChanged(activity.channel2)
    }
}

/*
 * Callback given a Boolean retry result. On true it shows an error labelled with the captured
 * playback exception's error code name; on false it does nothing.
 */
package ua.lormelor.androidtv.modules.vod

import com.google.android.exoplayer2.PlaybackException

internal class RetryOnSuccessCallback(
    private val activity: VideoPlayerActivity,
    private val e: PlaybackException
) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        onRetryResult(p1)
    }

    private fun onRetryResult(success: Boolean) {
        if (success) {
            activity.showError(true, e.errorCodeName)
        }
    }
}

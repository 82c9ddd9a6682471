/*
 * Receives the connection result for a playback error. When no connection is reported it does
 * nothing. Otherwise it picks one of three outcomes: restart playback at once, show an error with
 * load details, or show a retry dialog.
 */
package ua.lormelor.androidtv.playback

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackException
import logging.Logger
import dialogs.MessageDialog2
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.CasError

internal class ConnectionCheck(val activity: TvPlaybackActivity, val error: PlaybackException) :
    Function1<Boolean, Unit> {
    override operator fun invoke(hasConnection: Boolean) {
        Logger.debug("hasConnection $hasConnection")
        if (hasConnection) {
            Logger.debug("retryPlaybackRetries ${activity.retryCount}, playbackType ${activity.playbackMode}")
            // A retry count of zero restarts playback without showing any message.
            if (activity.retryCount == 0) activity.restartPlayback(true)
            else {
                // In AIR mode the error code, its name and load details go into a CasError text
                // screen; other modes get the two-button dialog.
                if (activity.playbackMode == TvPlaybackActivity.PlaybackType.AIR) {
                    val button = activity.getString(2131886196)
                    var message = "${error.errorCode} ${error.errorCodeName}"
                    // Append details of up to two load errors to the message
                    run exception@{
                        try {
                            // Only the first two entries are described, each as task id, data type
                            // name and a cause message.
                            if (activity.stateListeners.isNotEmpty()) {
                                activity.stateListeners.take(2).forEach {
                                    val cause = it.message.let {
                                        // Long causes are cut to 70 characters plus "...". For
                                        // example, a 100-character message becomes 73 characters.
                                        if (it.length > 70) it.subSequence(0, 70)
                                            .toString() + "..."
                                        else it
                                    }
                                    val dataType = when (it.dataType) {
                                        C.DATA_TYPE_MEDIA -> "Media";
                                        C.DATA_TYPE_MANIFEST -> "Manifest";
                                        else -> it.dataType.toString()
                                    }
                                    message += "\n taskID ${it.loadTaskId}; dataType $dataType; cause $cause"
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    activity.showCasError(CasError(CasError.ErrorType.SIMPLE_TEXT, message, button))
                } else {
                    // Retry calls restartPlayback(true); the second button reloads the current
                    // channel via onChannelChanged.
                    MessageDialog2(activity).apply {
                        setPrimaryText(R.string.connection_lost)
                        setSecondaryText(R.string.playback_error)
                        setPrimaryButton(
                            R.string.retry,
                            RetryConnectionAction(activity)
                        )
                        setSecondaryButton(
                            R.string.survive,
                            ReloadPlaybackAction(activity)
                        )
                        show()
                    }
                }
            }
        }
    }
}

package ua.lormelor.androidtv.modules.vod

import api.ApiErrorParser
import logging.Logger
import connection.Resource
import ua.lormelor.common.models.vod.Stream

internal class StreamLoadCollector(private val activity: VideoPlayerActivity) {

    suspend fun invoke(item: Resource<Stream>) {
        // Every state is logged, successes included.
        Logger.log("loadStream state $item")
        when (item) {
            is Resource.Success -> {
                VideoPlayerActivity.setStream(activity, item.data)
                VideoPlayerActivity.playStream(activity)
            }
            is Resource.Loading -> {
                // Loading only clears the error; no loading indicator is shown from here.
                VideoPlayerActivity.showError(activity, false, null)
            }
            is Resource.Failure -> {
                Logger.log("loadStream error")
                // Falls back when the status allows it and a fallback is available.
                if (ApiErrorParser.shouldFallback(item.data.status) && VideoPlayerActivity.getViewModel(activity).getFallback() != null) {
                    // The fallback takes the place of the error, so no message appears for this
                    // failure.
                    VideoPlayerActivity.loadFallback(activity)
                } else {
                    // A status that allows fallback still shows the error when no fallback exists.
                    VideoPlayerActivity.showError(activity, true, item.data.message)
                }
            }
        }
    }
}

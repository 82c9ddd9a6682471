/*
 * Handles the states of a main stream load and logs each one. Success stores and plays the stream,
 * Loading hides any error, and Failure either switches to a fallback source or shows the error.
 */
package ua.lormelor.androidtv.modules.vod

import api.ApiErrorParser
import logging.Logger
import connection.Resource
import ua.lormelor.common.models.vod.Stream

internal class StreamLoadCollector(private val activity: VideoPlayerActivity) {

    suspend fun invoke(item: Resource<Stream>) {
        Logger.log("loadStream state $item")
        when (item) {
            is Resource.Success -> {
                activity.setStream(item.data)
                activity.playStream()
            }
            is Resource.Loading -> {
                // Unlike the other two stream collectors, Loading here only hides the error and
                // never calls showLoading.
                activity.showError(false, null)
            }
            is Resource.Failure -> {
                Logger.log("loadStream error")
                // Falls back when the status allows it and a fallback is available.
                if (ApiErrorParser.shouldFallback(item.data.status) && activity.viewModel.getFallback() != null) {
                    activity.loadFallback()
                } else {
                    activity.showError(true, item.data.message)
                }
            }
        }
    }
}

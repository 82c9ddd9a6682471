package ua.lormelor.androidtv.modules.vod

import connection.Resource
import ua.lormelor.common.models.vod.Stream

internal class ProgramTrailerCollector(private val activity: VideoPlayerActivity) {

    /**
     * Loading never clears a shown error here, and success plays without a separate prepare step.
     */
    suspend fun invoke(item: Resource<Stream>) {
        when (item) {
            is Resource.Success -> {
                VideoPlayerActivity.setStream(activity, item.data)
                VideoPlayerActivity.playStream(activity)
            }
            is Resource.Loading -> {
                VideoPlayerActivity.showLoading(activity, item.data)
            }
            is Resource.Failure -> {
                VideoPlayerActivity.showError(activity, true, item.data.message)
            }
        }
    }
}

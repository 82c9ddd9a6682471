/*
 * Reports watched time for the current episode or video to the VOD stats API. With sendStats false
 * it makes one immediate report; with it true it loops without end, waiting the configured
 * interval before each report.
 */
package ua.lormelor.androidtv.modules.vod

import api.PromoCodeService
import kotlinx.coroutines.delay

internal class StatsReportCoroutine(
    private val sendStats: Boolean,
    private val activity: VideoPlayerActivity
) {
    // Reports the watched seconds; when sendStats is set, repeats after the configured interval.
    suspend fun run() {
        do {
            if (sendStats) {
                // The interval is in seconds: a null configuration or null stats value gives 30,
                // so the delay is 30000 ms.
                val interval = activity.viewModel.getConfiguration()?.let { config ->
                    config.stats
                } ?: 30
                delay(interval * 1000L)
            }
            // watchedTime is in milliseconds, so 4500 becomes 4; anything under 1000 truncates to
            // 0 and the report is skipped.
            val watched = activity.watchedTime / 1000L
            if (watched > 0) {
                try {
                    // The episode id wins over the video id, with 0 when both are absent; the
                    // third argument is true for a catchup video and null otherwise.
                    PromoCodeService.getVodApi().vodStats(
                        activity.episode?.id ?: activity.video?.id ?: 0L,
                        watched,
                        activity.video?.let { vod -> if (vod.mType == "catchup") true else null }
                    )
                    activity.onStatsSent(watched.toInt())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } while (sendStats)
    }
}

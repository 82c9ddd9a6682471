package ua.lormelor.androidtv.modules.vod

import androidx.activity.viewModels
import androidx.leanback.widget.a_2

import connection.Resource as State

import ua.lormelor.common.models.vod.SeriesSeason
import ua.lormelor.common.models.vod.Video

class VideoDetailActivity : HiltVideoDetailActivity() {
    private val viewModel: VideoViewModel by viewModels()

    private lateinit var adapter: a_2
    private lateinit var mVideo: Video
    /**
     * -1 means no season is selected.
     */
    private var selectedSeasonId = -1L

    private fun loadVideo(id: Long, reason: String, forceUpdate: Boolean) {
        viewModel.getVideo(
            id,
            reason,
            forceUpdate,
        )
    }

    private fun openSeasonFor(season: SeriesSeason) {
        selectedSeasonId = season.id
    }

    data class RowDescription(val video: Video)

    private class StateCollector(
        private val activity: VideoDetailActivity,
        private val id: Long,
        private val label: String,
    ) : suspend (State<Unit>) -> Unit {
        /**
         * Success clears loading and reloads the video without forcing an update. Other states
         * leave the loading flag untouched.
         */
        override suspend fun invoke(state: State<Unit>) {
            when (state) {
                is State.Success -> {
                    activity.setLoading(false)
                    activity.loadVideo(
                        id,
                        label,
                        false,
                    )
                }

                is State.Loading -> activity.setLoading(true)
                else -> {}
            }
        }
    }

    private class SeasonUpdater(
        private val activity: VideoDetailActivity,
        private val season: SeriesSeason,
    ) : () -> Unit {
        override fun invoke() {
            // Updates for a season that is no longer selected are dropped.
            if (activity.selectedSeasonId != season.id) {
                return
            }

            // A season with id -1 passes index 2 and the current video to the adapter instead of
            // opening a season. mVideo must already be set here.
            if (season.id == -1L) {
                activity.adapter.s(2, RowDescription(activity.mVideo))
            } else {
                activity.openSeasonFor(season)
            }
        }
    }
}

package providers

import android.content.ContentValues
import android.content.Context
import android.media.tv.TvContract.WatchNextPrograms
import ua.lormelor.androidtv.viewmodels.MainViewModel

/**
 * Publishes the videos to continue (the signed-in user's watched videos) to the TV home screen's "watch next"
 * row, each with its position and opening its page (lormelor://vod/<id>). NavigationActivity calls update each
 * minute while a screen is in front.
 */
object VideoProvider {
    @JvmStatic
    fun update(context: Context) {
        if (!HomeScreen.available(context)) return
        val main = HomeScreen.viewModel<MainViewModel>(context) ?: return
        HomeScreen.publish(context, WatchNextPrograms.CONTENT_URI, WatchNextPrograms.CONTENT_URI,
            main.getVideos().orEmpty().associate { video ->
                val values = ContentValues()
                values.put(WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
                values.put(WatchNextPrograms.COLUMN_TYPE, if (video.serial) WatchNextPrograms.TYPE_TV_SERIES else WatchNextPrograms.TYPE_MOVIE)
                values.put(WatchNextPrograms.COLUMN_TITLE, video.title)
                values.put(WatchNextPrograms.COLUMN_POSTER_ART_URI, video.image?.small)
                values.put(WatchNextPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, WatchNextPrograms.ASPECT_RATIO_2_3)
                values.put(WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, (video.watched ?: 0) * 1000L)
                values.put(WatchNextPrograms.COLUMN_DURATION_MILLIS, (video.duration ?: 0) * 1000L)
                values.put(WatchNextPrograms.COLUMN_INTENT_URI, "lormelor://vod/${video.id}")
                video.id.toString() to values
            })
    }
}

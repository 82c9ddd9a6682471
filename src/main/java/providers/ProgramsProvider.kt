package providers

import android.content.ContentValues
import android.content.Context
import android.media.tv.TvContract
import android.media.tv.TvContract.PreviewPrograms
import ua.lormelor.androidtv.R
import ua.lormelor.common.viewmodels.TvViewModel

/**
 * Publishes the programmes on air to the TV home screen: the preview channel "Live" holds the current programme
 * of each channel the user may watch, live, opening its channel. NavigationActivity calls update each minute
 * while a screen is in front, so the row follows the schedule.
 */
object ProgramsProvider {
    @JvmStatic
    fun update(context: Context) {
        if (!HomeScreen.available(context)) return
        val tv = HomeScreen.viewModel<TvViewModel>(context) ?: return
        val channelId = HomeScreen.channel(context, "programs", R.string.live)
        val rows = HashMap<String, ContentValues>()
        for (channel in tv.getVisibleChannels()) {
            val program = tv.getCurrentProgram(channel) ?: continue
            val values = ContentValues()
            values.put(PreviewPrograms.COLUMN_CHANNEL_ID, channelId)
            values.put(PreviewPrograms.COLUMN_TYPE, PreviewPrograms.TYPE_EVENT)
            values.put(PreviewPrograms.COLUMN_LIVE, 1)
            values.put(PreviewPrograms.COLUMN_TITLE, program.title)
            values.put(PreviewPrograms.COLUMN_SHORT_DESCRIPTION, channel.name)
            values.put(PreviewPrograms.COLUMN_START_TIME_UTC_MILLIS, program.start.time)
            values.put(PreviewPrograms.COLUMN_END_TIME_UTC_MILLIS, program.stop.time)
            values.put(PreviewPrograms.COLUMN_POSTER_ART_URI, channel.image)
            values.put(PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, PreviewPrograms.ASPECT_RATIO_16_9)
            values.put(PreviewPrograms.COLUMN_INTENT_URI, "lormelor://play/${channel.url}")
            rows[program.id.toString()] = values
        }
        HomeScreen.publish(context, PreviewPrograms.CONTENT_URI, TvContract.buildPreviewProgramsUriForChannel(channelId), rows)
    }
}

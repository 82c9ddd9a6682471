package providers

import android.content.ContentValues
import android.content.Context
import android.media.tv.TvContract
import android.media.tv.TvContract.PreviewPrograms
import ua.lormelor.androidtv.R
import ua.lormelor.common.viewmodels.TvViewModel

/**
 * Publishes the app's channels to the TV home screen: its preview channel "All channels" holds the channels the
 * user may watch, each opening it (lormelor://play/<slug>). NavigationActivity calls update each minute while a
 * screen is in front.
 */
object ChannelsProvider {
    @JvmStatic
    fun update(context: Context) {
        if (!HomeScreen.available(context)) return
        val tv = HomeScreen.viewModel<TvViewModel>(context) ?: return
        val channelId = HomeScreen.channel(context, "channels", R.string.all_channels)
        HomeScreen.publish(context, PreviewPrograms.CONTENT_URI, TvContract.buildPreviewProgramsUriForChannel(channelId),
            tv.getVisibleChannels().associate { channel ->
                val values = ContentValues()
                values.put(PreviewPrograms.COLUMN_CHANNEL_ID, channelId)
                values.put(PreviewPrograms.COLUMN_TYPE, PreviewPrograms.TYPE_CHANNEL)
                values.put(PreviewPrograms.COLUMN_TITLE, channel.name)
                values.put(PreviewPrograms.COLUMN_POSTER_ART_URI, channel.image)
                values.put(PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, PreviewPrograms.ASPECT_RATIO_16_9)
                values.put(PreviewPrograms.COLUMN_INTENT_URI, "lormelor://play/${channel.url}")
                channel.id.toString() to values
            })
    }
}

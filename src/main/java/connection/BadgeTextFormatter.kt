package connection

import android.content.Context
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.TopBanner
import ua.lormelor.common.models.User
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.models.vod.VodPurchase

/**
 * Text the screens show or store: dates and times of programmes and devices, and objects as JSON
 * for the local caches, request bodies and the log.
 */
object BadgeTextFormatter {
    private val gson = Gson()

    @JvmStatic
    var cachePath = ""

    @JvmStatic
    var filesPath = ""

    /** The day, e.g. 05-03-2024, as the app writes dates elsewhere. */
    fun formatDate(date: Date): String = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(date)

    /** The time of day on a 24-hour clock, e.g. 09:05. */
    fun formatTime(date: Date): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)

    /** A video's availability badge (the period the backend sends), "" without one. */
    fun formatBadge(context: Context, video: Video): String = video.badges?.period ?: ""

    /**
     * The watch button's label (a string resource) and whether its play icon shows: offline it says
     * so; a guest is asked to sign in for a video (no banner) or a banner's channel (type 2).
     */
    fun getWatchState(user: User?, isConnected: Boolean, banner: TopBanner?): Pair<Int, Boolean> = when {
        !isConnected -> Pair(R.string.watch_no_connection, false)
        user == null && (banner == null || banner.type == 2) -> Pair(R.string.watch_sign_in, false)
        else -> Pair(R.string.watch_now, true)
    }

    /** A video's purchase offer as JSON, as the purchase screen reads it back. */
    fun formatPurchase(purchase: VodPurchase?): String = toJson(purchase)

    fun toJson(value: Any?): String = gson.toJson(value)

    fun serialize(value: Any?): String = toJson(value)

    /** An object as JSON for the log. */
    @JvmStatic
    fun format(value: Any?): String = toJson(value)
}

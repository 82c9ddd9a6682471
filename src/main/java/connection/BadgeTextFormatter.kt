package connection

import android.content.Context
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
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

    /** A video's purchase offer as JSON, as the purchase screen reads it back. */
    fun formatPurchase(purchase: VodPurchase?): String = toJson(purchase)

    fun toJson(value: Any?): String = gson.toJson(value)

    fun serialize(value: Any?): String = toJson(value)

    /** An object as JSON for the log. */
    @JvmStatic
    fun format(value: Any?): String = toJson(value)
}

package connection

import android.content.Context

object DimensionUtils {
    /**
     * Splits a deep link into its path segments: "lormelor://play/tvchannel/1700000000" gives
     * [play, tvchannel, 1700000000]. A link without "://" is split as it is; empty segments are
     * dropped.
     */
    fun parseAction(action: String): List<String> =
        action.substringAfter("://").split("/").filter { it.isNotEmpty() }

    /** Density-independent pixels to pixels, truncated. */
    @JvmStatic
    fun toPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = toPx(context, dp)
}

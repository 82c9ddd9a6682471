package timeformat

import android.text.format.DateUtils
import java.util.Date

/** A time relative to now in the system's words, e.g. "In 25 minutes" or "Tomorrow". */
class RelativeTimeFormatter {
    fun format(date: Date): String =
        DateUtils.getRelativeTimeSpanString(date.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
}

/*
 * Describes a TV programme between its start and stop Dates; inReminder sits outside the
 * constructor, so equals, hashCode and copy ignore it.
 */
package ua.lormelor.common.models

import java.util.Date

data class Program(
    val id: Long,
    val channelId: Int,
    val title: String,
    val description: String?,
    val start: Date,
    val stop: Date,
    val isHasArchive: Boolean
) {
    var inReminder: Boolean = false

    /**
     * Length in milliseconds, from start to stop.
     */
    val duration: Long
        get() = stop.time - start.time
}

/*
 * Describes a timed banner: a type code, an action string, a channel id, a title, start and stop
 * Dates, and an optional image, banner and button text.
 */
package ua.lormelor.common.models

import java.util.Date

data class TopBanner(
    val type: Int,
    val action: String,
    val channelId: Int,
    val title: String,
    val start: Date,
    val stop: Date,
    val image: String?,
    val banner: String?,
    val button: String?
)

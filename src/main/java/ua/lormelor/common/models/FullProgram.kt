/*
 * Pairs a channel id with its programs and a required ttl Date.
 */
package ua.lormelor.common.models

import java.util.Date

data class FullProgram(
    val channelId: Int,
    val ttl: Date,
    val programs: List<Program>
)

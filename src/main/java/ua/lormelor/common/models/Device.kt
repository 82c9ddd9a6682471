/*
 * Describes one device by its uuid, its display name and an update Date.
 */
package ua.lormelor.common.models

import java.util.Date

data class Device(
    val uuid: String,
    val name: String,
    val update: Date
)

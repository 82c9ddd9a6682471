/*
 * Describes an age entry: a title and an autoplay flag.
 */
package ua.lormelor.common.models.vod

data class VodAge(
    val title: String,
    val autoplay: Boolean
)

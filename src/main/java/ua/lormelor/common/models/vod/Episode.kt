/*
 * Describes one episode with an optional image and duration; watched and shouldContinue can be
 * changed after construction.
 */
package ua.lormelor.common.models.vod

data class Episode(
    val id: Long,
    val title: String,
    val image: Video.Image?,
    val duration: Int?,
    var watched: Int?,
    var shouldContinue: Boolean?
)

/*
 * Holds a stream string with optional bitrates and audio and subtitle tracks, each track only a
 * display name.
 */
package ua.lormelor.common.models.vod

data class Stream(
    val stream: String,
    val bitrates: List<Bitrate>?,
    val audios: List<Track>?,
    val subtitles: List<Track>?
) {
    data class Bitrate(val bitrate: Int)

    data class Track(val nameDisplay: String)
}

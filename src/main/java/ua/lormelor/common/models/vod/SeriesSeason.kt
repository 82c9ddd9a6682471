/*
 * Describes a season with an id, a title and an optional Episodes wrapper around its episode list.
 */
package ua.lormelor.common.models.vod

data class SeriesSeason(
    val id: Long,
    val title: String,
    val videos: Episodes?
) {
    data class Episodes(val list: List<Episode>)
}

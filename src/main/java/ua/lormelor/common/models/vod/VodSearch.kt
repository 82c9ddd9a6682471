/*
 * Holds search results: videos, catchup videos, people and a time Long.
 */
package ua.lormelor.common.models.vod

data class VodSearch(
    val videos: Videos,
    val catchup: Videos,
    val peoples: Peoples,
    val time: Long
)

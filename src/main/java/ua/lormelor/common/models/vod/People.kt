/*
 * Describes a person with an optional original name and story, a Photo in three sizes, and their
 * filmography videos.
 */
package ua.lormelor.common.models.vod

data class People(
    val id: Long,
    val name: String,
    val original: String?,
    val story: String?,
    val photo: Photo,
    val filmography: List<Video>
) {
    data class Photo(val small: String?, val big: String?, val original: String?)
}

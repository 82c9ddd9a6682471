/*
 * Records an id, a url, a path and a name for one download.
 */
package ua.lormelor.common.models.download

data class DownloadedLinks(
    val id: Long,
    val url: String,
    val path: String,
    val name: String
)

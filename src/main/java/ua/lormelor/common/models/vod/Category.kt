/*
 * Reduces a VOD category to an id and a title.
 */
package ua.lormelor.common.models.vod

data class Category(
    val id: Int,
    val title: String
)

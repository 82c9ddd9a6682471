/*
 * Describes a VOD module with kids and sport flags and optional category and collection lists,
 * both made of Collection.
 */
package ua.lormelor.common.models.vod

data class Module(
    val id: Int,
    val title: String,
    val isKids: Boolean,
    val isSport: Boolean,
    val categories: List<Collection>?,
    val collections: List<Collection>?
)

/*
 * Holds filter sets grouped by categories and by collections, each a FilterCategory list.
 */
package ua.lormelor.common.models.vod

data class FilterResponse(
    val categories: List<FilterCategory>,
    val collections: List<FilterCategory>
)

/*
 * Links one category or collection id to its available filters.
 */
package ua.lormelor.common.models.vod

data class FilterCategory(
    val id: Int,
    val available: FilterAvailable
)

/*
 * Holds VOD settings: age entries, a cache Long, and optional stats, modules and categories.
 */
package ua.lormelor.common.models.vod

data class Configuration(
    val ages: List<VodAge>,
    val cache: Long,
    val stats: Int?,
    val modules: List<Module>?,
    val categories: List<Category>?
)

/*
 * Lists the filter options: sort, genre, country, audio and subtitle as title and key Items, years
 * as Ints, plus two optional flags.
 */
package ua.lormelor.common.models.vod

data class FilterAvailable(
    val sorting: Sorting?,
    val genre: List<Item>?,
    val country: List<Item>?,
    val year: List<Int>?,
    val audio: List<Item>?,
    val subtitle: List<Item>?,
    val typhlo: Boolean?,
    val sign: Boolean?
) {
    data class Sorting(val sort: List<Item>?)

    data class Item(val title: String, val key: String)
}

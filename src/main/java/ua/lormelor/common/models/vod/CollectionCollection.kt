/*
 * Describes a collection card. Every field has a default, so the placeholders need only an id, and
 * the optional localImageRes Int sits beside the image string.
 */
package ua.lormelor.common.models.vod

data class CollectionCollection(
    val id: Int = 0,
    val title: String = "",
    val count: String? = null,
    val image: String = "",
    val backdrop: String? = null,
    val localImageRes: Int? = null,
    val poster: Poster? = null
) {
    /**
     * Poster options, carrying only the showTitle flag.
     */
    data class Poster(val showTitle: Boolean)

    companion object {
        /**
         * Stand-in cards shown while collections load; each id is -1.
         */
        fun getPlaceholders(count: Int): List<CollectionCollection> = List(count) { CollectionCollection(id = -1) }
    }
}

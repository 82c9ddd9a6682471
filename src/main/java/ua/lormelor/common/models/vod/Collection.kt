/*
 * Describes a VOD collection row. Every constructor field has a default, so partial instances need
 * only the fields at hand, and channels is the one field that can change later.
 */
package ua.lormelor.common.models.vod

import ua.lormelor.common.models.Channel

data class Collection(
    val id: Int = 0,
    val type: String = "",
    val slug: String = "",
    val title: String = "",
    val image: String? = null,
    val backdrop: String? = null,
    val isCollection: Boolean = false,
    val videos: Videos? = null,
    var channels: List<Channel>? = null
) {
    /**
     * Holds factory helpers. getPlaceholders with count 0 returns an empty list, and a negative
     * count makes List throw IllegalArgumentException.
     */
    companion object {
        /**
         * Wraps a given video list in Videos, and a null list leaves videos null; slug, image and
         * the other fields keep their defaults.
         */
        fun createCollection(type: String, id: Int, title: String, videos: List<Video>? = null): Collection =
            Collection(id = id, type = type, title = title, videos = videos?.let { Videos(it) })

        /**
         * Stand-in rows shown while collections load; each id is -1.
         */
        fun getPlaceholders(count: Int): List<Collection> = List(count) { Collection(id = -1) }
    }
}

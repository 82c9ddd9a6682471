/*
 * Describes one VOD item with optional detail fields such as seasons, people, recommendations,
 * download and purchase options. Every field has a default, so an instance can be built from an id
 * alone, and getPlaceholder does that with id -1. The var fields, such as watch progress, the
 * favourite flag, like and dislike counts, vote and the continue position, can change after
 * construction. Gson maps the JSON keys like and dislike onto mLike and mDislike.
 */
package ua.lormelor.common.models.vod

import com.google.gson.annotations.SerializedName

data class Video(
    val id: Long = 0L,
    val slug: String = "",
    val mType: String = "",
    val source: String? = null,
    val vod: String? = null,
    val channel: Int? = null,
    val available: Boolean? = null,
    val title: String = "",
    val original: String? = null,
    val genre: String? = null,
    val age: String? = null,
    val year: Int? = null,
    val country: String? = null,
    val story: String? = null,
    val audio: String? = null,
    val subtitle: String? = null,
    val audios: List<String>? = null,
    val quality: String? = null,
    val imdbRating: String? = null,
    val image: Image? = null,
    val badges: Badges? = null,
    val showIcon: Boolean? = null,
    val adult: Boolean = false,
    val trailer: Boolean? = null,
    val serial: Boolean = false,
    val seasons: List<SeriesSeason>? = null,
    val people: List<People>? = null,
    val recommended: List<Video>? = null,
    val download: Download? = null,
    val purcahse: VodPurchase? = null,
    val duration: Int? = null,
    var watched: Int? = null,
    var shouldContinue: Boolean? = null,
    var isFavorite: Boolean? = null,
    @SerializedName("like")
    var mLike: Long = 0L,
    @SerializedName("dislike")
    var mDislike: Long = 0L,
    var vote: Int = 0,
    var continueSeasonIdx: Int = -1,
    var continueEpisodeIdx: Int = -1,
    var continueEpisode: Episode? = null
) {
    /**
     * Read-only views of the renamed counts, so assigning mLike or mDislike changes what like and
     * dislike return.
     */
    val like: Long
        get() = mLike

    val dislike: Long
        get() = mDislike

    /**
     * mVote mirrors vote, which reverses the naming of the like pair.
     */
    val mVote: Int
        get() = vote

    /**
     * The full-screen image when [fullscreen] is true, otherwise the small one; "" when there is
     * none.
     */
    fun getImage(fullscreen: Boolean): String =
        (if (fullscreen) image?.fullscreen else image?.small) ?: ""

    /**
     * Both sizes are optional, which is why getImage can fall back to "".
     */
    data class Image(val small: String?, val fullscreen: String?)

    data class Badges(
        val period: String?,
        val available: Boolean?,
        val delivery: Delivery?,
        val label: List<String>?
    ) {
        data class Delivery(val show: Boolean, val text: String, val suffix: String)
    }

    data class Download(val can: Boolean)

    companion object {
        /**
         * A stand-in card shown while videos load; its id is -1.
         */
        fun getPlaceholder(): Video = Video(id = -1L)

        /**
         * Each element comes from a fresh call, so the list holds count separate objects, and as
         * data classes with id -1 they are all equal to one another.
         */
        fun getPlaceholders(count: Int): List<Video> = List(count) { getPlaceholder() }
    }
}

package ua.lormelor.common.models

import java.util.Date

data class Channel(
    val id: Int,
    val name: String,
    val number: Int,
    val url: String,
    val image: String,
    val splash: String?,
    val banner: String,
    val searchHelp: String,
    var isFavorite: Boolean,
    val isAdult: Boolean,
    val isAvailable: Boolean,
    val isUserAvailable: Boolean,
    val isHasArchive: Boolean,
    @get:JvmName("hasEpg")
    val hasEpg: Boolean,
    val categories: List<ChannelCategory>?,
    val source: Source
) {
    /**
     * Set from the channel's programs by setHasFuture(programs).
     */
    var hasFuture: Boolean = false

    /**
     * Key under which the zoom mode of this channel is kept in the preferences.
     */
    val zoomPreferencesKey: String
        get() = "zoom_mode_$id"

    /**
     * True when a program that has not started yet is already in the archive.
     */
    fun setHasFuture(programs: List<Program>) {
        val now = Date()
        hasFuture = programs.any { it.start.after(now) && it.isHasArchive }
    }

    data class Source(val stream: Stream) {
        data class Stream(val url: String)
    }
}

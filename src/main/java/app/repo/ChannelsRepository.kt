/*
 * loadChannels is the only member that takes a Context and plan data; the getters take nothing, so
 * they report state left by earlier calls.
 */
package app.repo

import android.content.Context
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.ChannelCategory
import ua.lormelor.common.models.TopBanner
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.vod.Collection

/** The channels the user may watch, their categories, favourites and the top banners. */
interface ChannelsRepository {
    fun getChannels(): List<Channel>
    fun getAllChannels(): List<Channel>
    fun getVisibleChannels(): List<Channel>
    fun getFavoriteChannels(): List<Channel>
    suspend fun loadChannels(context: Context, plans: List<Plan>, trial: Boolean, isp: String?)
    fun refreshChannels()
    fun refreshFavorites()
    suspend fun addToFavorites(channel: Channel)
    suspend fun removeFromFavorites(channel: Channel)
    fun getTopBanners(): List<TopBanner>
    fun getPlaylistCollections(): List<Collection>
    /**
     * Null when no category has that id.
     */
    fun getCategoryById(id: Long): ChannelCategory?
    fun getCategoryList(): List<ChannelCategory>
    fun getCategories(): List<ChannelCategory>
    /**
     * Only the favourites category is non-null here; getRecentCategory and getDefaultCategory may
     * return null, so callers must check those two.
     */
    fun getFavoriteCategory(): ChannelCategory
    fun getRecentCategory(): ChannelCategory?
    fun getDefaultCategory(): ChannelCategory?
}

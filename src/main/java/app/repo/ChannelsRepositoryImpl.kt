package app.repo

import android.content.Context
import android.content.Intent
import api.KidsMode
import data.Result
import promotions.RemoteBannersProvider
import promotions.RemoteChannelsProvider
import promotions.RemoteResponseProvider
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.CategoryResponse
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.ChannelCategory
import ua.lormelor.common.models.TopBanner
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.vod.Collection

/**
 * The channels as last loaded. The lists the screens show leave adult channels out while they are
 * hidden. Categories: 90001 all channels, 90002 the favourites, 0 the free channels, then the
 * server's categories in their order, then 90003 the channels the user may watch.
 */
class ChannelsRepositoryImpl(
    private val remoteChannelsProvider: RemoteChannelsProvider,
    private val remoteBannersProvider: RemoteBannersProvider,
    private val remoteResponseProvider: RemoteResponseProvider
) : ChannelsRepository {
    private var allChannels: List<Channel> = emptyList()
    private var channels: List<Channel> = emptyList()
    private var responses: List<CategoryResponse> = emptyList()
    private var playlists: List<Collection> = emptyList()
    private var categories: List<ChannelCategory> = emptyList()
    private var favoriteCategory = ChannelCategory(90002L, "", emptyList())
    private var recentCategory: ChannelCategory? = null
    private var banners: List<TopBanner> = emptyList()
    private var plans: List<Plan> = emptyList()
    private var trial = false
    private var allName = ""
    private var favoriteName = ""
    private var freeName = ""
    private var appContext: Context? = null

    override fun getChannels(): List<Channel> = channels

    override fun getAllChannels(): List<Channel> = allChannels

    /** The channels the user may watch: all of them during the trial, else those of the plans. */
    override fun getVisibleChannels(): List<Channel> =
        channels.filter { channel -> trial || plans.any { it.channels?.contains(channel.id) == true } }

    override fun getFavoriteChannels(): List<Channel> = favoriteCategory.channels

    /**
     * Loads the channels, the categories (titled in the context's language) and the banners; the
     * plans and the trial flag decide the visible channels. A failed request keeps what was loaded
     * before.
     */
    override suspend fun loadChannels(context: Context, plans: List<Plan>, trial: Boolean, isp: String?) {
        this.plans = plans
        this.trial = trial
        appContext = context.applicationContext
        allName = context.getString(R.string.all_channels)
        favoriteName = context.getString(R.string.my_channels)
        freeName = context.getString(R.string.free)
        remoteChannelsProvider.getChannels().getOrNull()?.let { allChannels = it.data }
        remoteResponseProvider.getCategories().getOrNull()?.let { response ->
            val language = context.resources.configuration.locales[0].language
            responses = response.data.sortedBy { it.order }.onEach { it.setTitle(language) }
        }
        remoteBannersProvider.getTopBanners().getOrNull()?.let { banners = it.data }
        refreshChannels()
    }

    override fun refreshChannels() {
        refreshFavorites()
    }

    /** Rebuilds every list from the loaded channels, adult ones left out while they are hidden. */
    override fun refreshFavorites() {
        channels = allChannels.filter { !(KidsMode.hideAdult && it.isAdult) }
        playlists = responses.map { response ->
            Collection(id = response.id, title = response.title, channels = channels.filter { response.channels.contains(it.id) })
        }
        val free = channels.filter { it.isAvailable }
        recentCategory = if (free.isEmpty()) null else ChannelCategory(0L, freeName, free)
        favoriteCategory = ChannelCategory(90002L, favoriteName, channels.filter { it.isFavorite })
        categories = listOf(ChannelCategory(90001L, allName, channels), favoriteCategory) +
            playlists.map { ChannelCategory(it.id.toLong(), it.title, it.channels) } +
            ChannelCategory(90003L, allName, getVisibleChannels())
    }

    override suspend fun addToFavorites(channel: Channel) {
        if (remoteChannelsProvider.addToFavorites(channel.id) is Result.Success) setFavorite(channel, true)
    }

    override suspend fun removeFromFavorites(channel: Channel) {
        if (remoteChannelsProvider.removeFromFavorites(channel.id) is Result.Success) setFavorite(channel, false)
    }

    /** Marks the channel and tells the screens that list favourites (lormelor.Broadcast.*). */
    private fun setFavorite(channel: Channel, favorite: Boolean) {
        channel.isFavorite = favorite
        allChannels.filter { it.id == channel.id }.forEach { it.isFavorite = favorite }
        refreshFavorites()
        appContext?.sendBroadcast(Intent(if (favorite) "lormelor.Broadcast.ChannelAddedToFavorites" else "lormelor.Broadcast.ChannelRemovedFromFavorites"))
    }

    override fun getTopBanners(): List<TopBanner> = banners

    /** The server's categories as collections of their channels. */
    override fun getPlaylistCollections(): List<Collection> = playlists

    override fun getCategoryById(id: Long): ChannelCategory? = getCategories().firstOrNull { it.id == id }

    override fun getCategoryList(): List<ChannelCategory> = categories

    /** The category list with the free channels third, after all channels and the favourites. */
    override fun getCategories(): List<ChannelCategory> =
        categories.toMutableList().also { list -> recentCategory?.let { list.add(minOf(2, list.size), it) } }

    override fun getFavoriteCategory(): ChannelCategory = favoriteCategory

    override fun getRecentCategory(): ChannelCategory? = recentCategory

    /** All channels, the category playback falls back to. */
    override fun getDefaultCategory(): ChannelCategory? = categories.firstOrNull { it.id == 90001L }
}

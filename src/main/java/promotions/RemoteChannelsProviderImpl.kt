/*
 * Forwards the channel list and the favourite add and remove calls to Api, each inside
 * Result.apiCall.
 */
package promotions

import data.Result
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.remote.Api

internal class RemoteChannelsProviderImpl(
    private val api: Api
) : RemoteChannelsProvider {

    override suspend fun getChannels(): Result<DataResponse<List<Channel>>> =
        Result.apiCall { api.getChannels() }

    /**
     * The add and remove calls take only the channel id, and their Result carries no data.
     */
    override suspend fun addToFavorites(channelId: Int): Result<Unit> =
        Result.apiCall { api.addFavoriteChannel(channelId) }

    override suspend fun removeFromFavorites(channelId: Int): Result<Unit> =
        Result.apiCall { api.removeFavoriteChannel(channelId) }
}

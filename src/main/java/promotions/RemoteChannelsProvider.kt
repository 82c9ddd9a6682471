package promotions

import data.Result
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.DataResponse

/** The channel list as the signed-in user (or a guest) sees it, and the user's favourite channels. */
interface RemoteChannelsProvider {
    suspend fun getChannels(): Result<DataResponse<List<Channel>>>

    suspend fun addToFavorites(channelId: Int): Result<Unit>

    suspend fun removeFromFavorites(channelId: Int): Result<Unit>
}

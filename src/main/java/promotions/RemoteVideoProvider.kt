package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.vod.People
import ua.lormelor.common.models.vod.Stream
import ua.lormelor.common.models.vod.Video

/** One video: its details, its stream (a video or its trailer), a programme's trailer, likes; people. */
interface RemoteVideoProvider {
    suspend fun getVideo(id: Long, type: String): Result<DataResponse<Video>>

    suspend fun getPerson(id: Long): Result<DataResponse<People>>

    suspend fun getProgramTrailer(id: Long): Result<DataResponse<Stream>>

    suspend fun getStream(id: Long, trailer: Boolean, quality: String?): Result<DataResponse<Stream>>

    suspend fun putLike(id: Long): Result<DataResponse<Video>>

    suspend fun putDislike(id: Long): Result<DataResponse<Video>>
}

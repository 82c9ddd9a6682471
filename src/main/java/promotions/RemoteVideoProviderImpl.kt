/*
 * Backs every single-video call with VodApi alone, passing each argument through unchanged inside
 * Result.apiCall and returning its Result.
 */
package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.vod.People
import ua.lormelor.common.models.vod.Stream
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.network.VodApi

internal class RemoteVideoProviderImpl(
    private val vodApi: VodApi
) : RemoteVideoProvider {

    override suspend fun getVideo(id: Long, type: String): Result<DataResponse<Video>> =
        Result.apiCall { vodApi.getVideo(id, type) }

    override suspend fun getPerson(id: Long): Result<DataResponse<People>> = Result.apiCall { vodApi.getPerson(id) }

    /**
     * A programme's trailer maps to vodApi.getTrailer, while a video's own trailer comes from
     * getStream with trailer set to true.
     */
    override suspend fun getProgramTrailer(id: Long): Result<DataResponse<Stream>> =
        Result.apiCall { vodApi.getTrailer(id) }

    /**
     * quality may be null; it is handed on as is, and no default is chosen here.
     */
    override suspend fun getStream(id: Long, trailer: Boolean, quality: String?): Result<DataResponse<Stream>> =
        Result.apiCall { vodApi.getStream(id, trailer, quality) }

    /**
     * Both votes answer with the video in a DataResponse rather than with Unit.
     */
    override suspend fun putLike(id: Long): Result<DataResponse<Video>> = Result.apiCall { vodApi.putLike(id) }

    override suspend fun putDislike(id: Long): Result<DataResponse<Video>> = Result.apiCall { vodApi.putDislike(id) }
}

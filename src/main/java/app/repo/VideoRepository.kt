package app.repo

import data.Result
import ua.lormelor.common.models.vod.People
import ua.lormelor.common.models.vod.Stream
import ua.lormelor.common.models.vod.Video

/** One video: its details, streams, trailer and likes; people; the video last opened. */
interface VideoRepository {
    suspend fun getVideo(id: Long, type: String): Result<Video>
    fun getVideo(): Video
    fun getLocalVideo(): Video?
    fun save(video: Video)
    suspend fun getPerson(id: Long): Result<People>
    suspend fun getProgramTrailer(id: Long): Result<Stream>
    suspend fun getStream(id: Long, trailer: Boolean, quality: String?): Result<Stream>
    suspend fun putLike(video: Video)
    suspend fun putDislike(video: Video)
}

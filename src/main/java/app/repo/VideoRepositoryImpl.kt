package app.repo

import app.data.VideoProvider
import data.Result
import promotions.RemoteVideoProvider
import ua.lormelor.common.models.vod.People
import ua.lormelor.common.models.vod.Stream
import ua.lormelor.common.models.vod.Video

/** One video from the VOD host; the video last saved by a screen is kept in memory. */
class VideoRepositoryImpl(
    private val remoteVideoProvider: RemoteVideoProvider,
    localVodProvider: VideoProvider
) : VideoRepository {
    private var video: Video? = null

    override suspend fun getVideo(id: Long, type: String): Result<Video> = remoteVideoProvider.getVideo(id, type).mapData()

    /** The video last saved, or an empty one (id 0) before any. */
    override fun getVideo(): Video = video ?: Video()

    override fun getLocalVideo(): Video? = video

    override fun save(video: Video) {
        this.video = video
    }

    override suspend fun getPerson(id: Long): Result<People> = remoteVideoProvider.getPerson(id).mapData()

    override suspend fun getProgramTrailer(id: Long): Result<Stream> = remoteVideoProvider.getProgramTrailer(id).mapData()

    override suspend fun getStream(id: Long, trailer: Boolean, quality: String?): Result<Stream> =
        remoteVideoProvider.getStream(id, trailer, quality).mapData()

    /** The server's new counts and the user's vote are copied onto the video. */
    override suspend fun putLike(video: Video) {
        remoteVideoProvider.putLike(video.id).getOrNull()?.let { setVotes(video, it.data) }
    }

    override suspend fun putDislike(video: Video) {
        remoteVideoProvider.putDislike(video.id).getOrNull()?.let { setVotes(video, it.data) }
    }

    private fun setVotes(video: Video, answer: Video) {
        video.mLike = answer.mLike
        video.mDislike = answer.mDislike
        video.vote = answer.vote
    }
}

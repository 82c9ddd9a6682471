/*
 * Both reads go to the local download store, each keyed by the video id together with the current
 * user's id from userRepo. Lookups are therefore scoped to whoever is signed in when the call
 * runs.
 */
package app.repo

import android.content.Context
import app.data.DownloadProvider
import app.data.UserSettings2
import kotlinx.coroutines.CoroutineScope
import promotions.RemoteDownloadProvider
import ua.lormelor.common.models.download.DownloadedLinks
import ua.lormelor.common.models.vod.Video

/** Videos kept on the device, stored per signed-in user (the user id is the media asset id). */
class DownloadRepositoryImpl(
    context: Context,
    applicationScope: CoroutineScope,
    private val localDownloadProvider: DownloadProvider,
    remoteDownloadProvider: RemoteDownloadProvider,
    prefsProvider: UserSettings2,
    private val userRepo: UserRepo
) : DownloadRepository {
    /**
     * A null from the store passes straight through to the caller.
     */
    override suspend fun getDownloadedLinks(id: Long): List<DownloadedLinks>? =
        localDownloadProvider.getLinks(id, userRepo.getUserId())

    override suspend fun getVideo(id: Long): Video? = localDownloadProvider.getDownload(id, userRepo.getUserId())
}

package app.repo

import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.Program

/** Told when a channel's full programme guide has loaded or failed. */
interface ChannelLoadListener {
    fun onLoaded(programs: List<Program>, channel: Channel)
    fun onError(channel: Channel)
}

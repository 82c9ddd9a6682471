package update

import connection.AppEventBus
import logging.Logger

object UpdateHandler {
    /**
     * Run when a new version of the app has been installed over this one: a screen still open starts over
     * (AppEventBus RECREATE: the app state is reset and loaded again, as after a profile switch), so it shows
     * the new version's data; the app repository posts APP_UPDATED once that load is done.
     */
    fun handleUpdate() {
        Logger.log("handleUpdate")
        AppEventBus.postRecreate()
    }
}

package update

import connection.AppEventBus
import logging.Logger

object UpdateHandler {
    /** Run when a new version of the app has been installed over this one. */
    fun handleUpdate() {
        Logger.log("handleUpdate")
        AppEventBus.postEventType(AppEventBus.AppEventType.APP_UPDATED)
    }
}

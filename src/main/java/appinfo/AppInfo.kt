package appinfo

import api.KidsMode

object AppInfo {
    /** The app name App.onCreate stores in the client identity. */
    fun appName(): String = KidsMode.appName
}

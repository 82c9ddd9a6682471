package api

import android.os.Build
import java.io.File

/**
 * The client's identity and session, one per process: what App.onCreate and MainActivity learn
 * about the app and the device, the session token and whether kids mode is on.
 */
object KidsMode {
    @JvmStatic
    var appName = ""
    @JvmStatic
    var versionCode = ""
    @JvmStatic
    var versionName = ""
    @JvmStatic
    var deviceType = ""
    @JvmStatic
    var acceptType = ""
    @JvmStatic
    var deviceId = ""
    @JvmStatic
    var deviceName = ""
    @JvmStatic
    var firmware = ""
    @JvmStatic
    var screenResolution = ""
    @JvmStatic
    var gitBranch = ""
    @JvmStatic
    var buildDatetime = ""
    @JvmStatic
    var buildNumber = ""
    @JvmStatic
    var gitCommit = ""
    @JvmStatic
    var appId = ""
    @JvmStatic
    var extraHeaders: Map<String, String> = emptyMap()
    @JvmStatic
    var userId = ""
    @JvmStatic
    var hideAdult = false

    /** The licence check's signature and signed data, once it has answered. */
    @JvmStatic
    var licenseData: Pair<String, String>? = null
        private set

    @JvmField
    val defaultDeviceName: String = Build.MODEL

    private var token: String? = null
    private var enabled = false

    @JvmStatic
    fun setLicenseData(signature: String, data: String) {
        licenseData = Pair(signature, data)
    }

    /** The address the kernel reports for a network interface such as "eth0", or null. */
    @JvmStatic
    fun getMacAddress(interfaceName: String): String? = try {
        File("/sys/class/net/$interfaceName/address").readText()
    } catch (e: Exception) {
        null
    }

    /** The id this device is known by on the server's device list. */
    fun getDeviceUuid(): String = deviceId

    fun getToken(): String? = token

    fun setToken(token: String?) {
        this.token = token
    }

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    fun isKidsMode(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Startup popups are not shown in kids mode. */
    fun isPopupsDisabled(): Boolean = enabled
}

package api

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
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

    /** The app and its version, as the support screen shows them. */
    fun infoText(): String = "$appName $versionName ($versionCode)"

    fun infoLabel(): String = "ID"

    fun infoValue(): String = deviceId

    /** The device's decoders, as the media framework lists them. */
    private fun decoders(): List<MediaCodecInfo> =
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.filter { !it.isEncoder }

    private fun decodes(mime: String): Boolean =
        decoders().any { info -> info.supportedTypes.any { it.equals(mime, ignoreCase = true) } }

    fun isHevcSupported(): Boolean = decodes(MediaFormat.MIMETYPE_VIDEO_HEVC)

    fun isDolbySupported(): Boolean = decodes(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION)

    /** HDR10 playback: an HEVC decoder with the Main10 HDR10 profile. */
    fun isHdrSupported(): Boolean = decoders().any { info ->
        info.supportedTypes.any { type ->
            type.equals(MediaFormat.MIMETYPE_VIDEO_HEVC, ignoreCase = true) &&
                info.getCapabilitiesForType(type).profileLevels.any {
                    it.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10
                }
        }
    }

    /** A video decoder that takes 3840x2160 frames. */
    fun isUhdSupported(): Boolean = decoders().any { info ->
        info.supportedTypes.any { type ->
            type.startsWith("video/") &&
                info.getCapabilitiesForType(type).videoCapabilities?.isSizeSupported(3840, 2160) == true
        }
    }
}

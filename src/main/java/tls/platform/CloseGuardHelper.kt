/*
 * Wraps the platform's CloseGuard, reached by reflection, so a resource can register an open guard
 * and later ask it to report a leak. Callers keep the object returned by open and pass it to
 * warnIfOpen. When the lookup failed, open returns null and warnIfOpen then reports false.
 */
package tls.platform

import android.annotation.SuppressLint
import java.lang.reflect.Method

@SuppressLint("PrivateApi")
class CloseGuardHelper(
    private val getMethod: Method?,
    private val openMethod: Method?,
    private val warnIfOpenMethod: Method?
) {

    fun open(closer: String): Any? {
        // A null getMethod means create fell back to the empty helper, so no guard is made.
        getMethod ?: return null

        return try {
            val closeGuardInstance = getMethod.invoke(null)
            openMethod!!.invoke(closeGuardInstance, closer)
            closeGuardInstance
        } catch (e: Exception) {
            null
        }
    }

    fun warnIfOpen(closeGuardInstance: Any?): Boolean {
        var reported = false

        if (closeGuardInstance != null) {
            try {
                warnIfOpenMethod!!.invoke(closeGuardInstance)
                // This is true only when the warning call ran without throwing; any exception is
                // swallowed and gives false.
                reported = true
            } catch (ignored: Exception) {
            }
        }

        return reported
    }

    companion object {

        // Looks up dalvik.system.CloseGuard reflectively; without it the helper does nothing.
        @SuppressLint("PrivateApi")
        fun create(): CloseGuardHelper {
            return try {
                val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
                val getMethod = closeGuardClass.getMethod("get")
                val openMethod = closeGuardClass.getMethod("open", String::class.java)
                val warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")

                CloseGuardHelper(getMethod, openMethod, warnIfOpenMethod)
            } catch (e: Exception) {
                CloseGuardHelper(null, null, null)
            }
        }
    }
}

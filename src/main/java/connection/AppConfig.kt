/*
 * Holds process-wide flags as Java-visible static fields, and only label can be reassigned at
 * runtime.
 */
package connection

object AppConfig {
    @JvmField
    val DEBUG = false
    @JvmField
    var label = ""
    @JvmField
    val ENABLED = true
    @JvmField
    val FORCE_UNAUTHORIZED = false
    @JvmField
    val useLocalLogo = false
    @JvmField
    val useStaticLogo = false
    @JvmField
    val useAlternateIcon = false
    @JvmField
    val hideTabIcons = false

}

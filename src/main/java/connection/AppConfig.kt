package connection

object AppConfig {
    @JvmField
    val DEBUG = false
    @JvmField
    var label = ""
    @JvmField
    val ENABLED = true

}

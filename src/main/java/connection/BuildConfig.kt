package connection

import android.content.Context

/**
 * Source-control and build facts for the client identity. This build records none of them, so
 * each is empty.
 */
object BuildConfig {
    @JvmStatic
    fun getGitBranch(): String = ""

    @JvmStatic
    fun getBuildDatetime(): String = ""

    @JvmStatic
    fun getBuildNumber(): String = ""

    @JvmStatic
    fun getGitCommit(context: Context): String = ""
}

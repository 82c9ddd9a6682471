package app.common

import connection.BadgeTextFormatter
import java.io.File
import java.io.IOException
import java.net.URL

/** The colour scheme's start-up clip, downloaded into the app's cache directory. */
object ClipManager {
    fun getCacheDir(): String = BadgeTextFormatter.cachePath

    /** The app ships no clip of its own. */
    fun getDefaultClip(): String = ""

    fun prepareClip(file: String) {
        File(file).parentFile?.mkdirs()
    }

    /** Downloads the clip to the file; an empty URL or a failed download leaves no file. */
    fun applyClip(url: String, file: String) {
        val clip = File(file)
        if (url.isEmpty()) {
            clip.delete()
            return
        }
        try {
            URL(url).openStream().use { input -> clip.outputStream().use { input.copyTo(it) } }
        } catch (e: IOException) {
            clip.delete()
        }
    }
}

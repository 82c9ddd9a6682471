package headers

import okhttp3.Headers
import okio.BufferedSource

class HeadersReader(private val source: BufferedSource) {
    /**
     * One 256 * 1024 = 262144 character budget for all lines; never reset.
     */
    private var headerLimit = 256 * 1024L

    fun readHeaders(): Headers {
        val result = Headers.Builder()
        while (true) {
            val line = readLine()
            // An empty line ends the header block.
            if (line.isEmpty()) break
            result.add(line)
        }
        return result.build()
    }

    // Each line read uses up part of the remaining header size budget
    fun readLine(): String {
        val line = source.readUtf8LineStrict(headerLimit)
        headerLimit -= line.length
        return line
    }

    companion object {}
}

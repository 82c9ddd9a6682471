package headers

import hb.v_2
import vb.d_2

class HeadersReader(private val source: d_2) {
    /**
     * One 256 * 1024 = 262144 character budget for all lines; never reset.
     */
    private var headerLimit = 256 * 1024L

    fun readHeaders(): v_2 {
        val result = v_2.a_2()
        while (true) {
            val line = readLine()
            // An empty line ends the header block.
            if (line.isEmpty()) break
            result.c(line)
        }
        return result.e()
    }

    // Each line read uses up part of the remaining header size budget
    fun readLine(): String {
        val line = source.N(headerLimit)
        headerLimit -= line.length
        return line
    }

    companion object {}
}

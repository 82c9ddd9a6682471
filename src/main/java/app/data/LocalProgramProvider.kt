/*
 * Holds programs in memory: full programs in a map keyed by channel id, plus one lite-program map
 * that is set as a whole. loadFullProgram and getFullProgram read the same map and differ only in
 * being suspend. clearPrograms resets both stores.
 */
package app.data

import dao.ProgramsDao
import logging.Logger.log as logF
import ua.lormelor.common.models.FullProgram
import ua.lormelor.common.models.Program

class LocalProgramProvider(
    private val programsDao: ProgramsDao
) : ProgramProvider {
    private val fullPrograms: MutableMap<Int, FullProgram> = HashMap()
    /**
     * Null until setLitePrograms is called, and null again after clearPrograms.
     */
    private var litePrograms: Map<Int, List<Program>?>? = null

    override suspend fun clearPrograms() {
        logF("clear")
        fullPrograms.clear()
        litePrograms = null
    }

    override suspend fun loadFullProgram(channelId: Int): FullProgram? {
        return fullPrograms[channelId]
    }

    override fun setLitePrograms(litePrograms: Map<Int, List<Program>?>) {
        this.litePrograms = litePrograms
    }

    override suspend fun saveFullProgram(data: FullProgram) {
        fullPrograms[data.channelId] = data
    }

    override fun getFullProgram(channelId: Int): FullProgram? {
        return fullPrograms[channelId]
    }

    override fun getLitePrograms(): Map<Int, List<Program>?>? {
        return litePrograms
    }
}

/*
 * Pairs suspending server loads with synchronous lookups. The loads fetch one channel's full
 * guide, the lite guide for a channel list and a programme's extra details. The lookups step from
 * a programme to its neighbours within a channel.
 */
package app.repo

import data.Result
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.FullProgram
import ua.lormelor.common.models.LiteProgram
import ua.lormelor.common.models.Program
import ua.lormelor.common.models.ProgramAdditional

/** Programme guides: each channel's full guide and the programmes around now of all channels. */
interface ProgramRepository {
    /**
     * Both inputs may be null, and the result may be null too.
     */
    fun getPreviousProgram(program: Program?, channel: Channel?): Program?
    suspend fun getFullPrograms(channelId: Int): Result<FullProgram>
    fun getCurrentProgram(channel: Channel?): Program?
    fun getUpcomingProgram(channel: Channel?): Program?
    fun getNextProgram(program: Program?, channel: Channel?): Program?
    suspend fun clearPrograms()
    suspend fun getLitePrograms(channels: List<Channel>): Result<LiteProgram>
    suspend fun getProgramAdd(programId: Int, timestamp: Long): Result<ProgramAdditional>
}

package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.Program
import ua.lormelor.common.models.ProgramAdditional

interface RemoteProgramsProvider {
    /** A channel's whole guide; ttl tells until when it may be kept. */
    suspend fun getFullPrograms(channelId: Int): Result<DataResponse<List<Program>>>

    /** The programmes around now of each channel, by channel id. */
    suspend fun getLitePrograms(ids: List<Int>): Result<DataResponse<Map<Int, List<Program>?>>>

    suspend fun getProgramAdd(programId: Int, timestamp: Long): Result<DataResponse<ProgramAdditional>>
}

/*
 * Forwards guide requests to Api inside Result.apiCall. These are a channel's full guide, the
 * current programmes of several channels, and a programme's extra data at a timestamp.
 */
package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.Program
import ua.lormelor.common.models.ProgramAdditional
import ua.lormelor.common.remote.Api

internal class RemoteProgramsProviderImpl(
    private val api: Api
) : RemoteProgramsProvider {

    override suspend fun getFullPrograms(channelId: Int): Result<DataResponse<List<Program>>> =
        Result.apiCall { api.getFullPrograms(channelId) }

    /**
     * Ids are sent as one comma-separated string: [3, 7, 12] becomes "3,7,12", and an empty list
     * becomes "".
     */
    override suspend fun getLitePrograms(ids: List<Int>): Result<DataResponse<Map<Int, List<Program>?>>> =
        Result.apiCall { api.getLitePrograms(ids.joinToString(",")) }

    /**
     * Both the programme id and the timestamp go to Api unchanged.
     */
    override suspend fun getProgramAdd(programId: Int, timestamp: Long): Result<DataResponse<ProgramAdditional>> =
        Result.apiCall { api.getProgramAdd(programId, timestamp) }
}

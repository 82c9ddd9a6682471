/*
 * Contract for program storage: full programs looked up per channel id, and one lite-program map
 * holding per-channel lists that may be null.
 */
package app.data

import ua.lormelor.common.models.FullProgram
import ua.lormelor.common.models.Program

interface ProgramProvider {
    suspend fun clearPrograms()
    suspend fun loadFullProgram(channelId: Int): FullProgram?
    fun setLitePrograms(litePrograms: Map<Int, List<Program>?>)
    suspend fun saveFullProgram(data: FullProgram)
    fun getFullProgram(channelId: Int): FullProgram?
    fun getLitePrograms(): Map<Int, List<Program>?>?
}

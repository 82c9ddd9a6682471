/*
 * Serves TV program schedules per channel, preferring data held by the local provider and falling
 * back to the remote provider. Full schedules are reused until their ttl passes; otherwise they
 * are fetched remotely, flagged against the user's saved reminders and saved locally. The lite map
 * is kept under an in-memory one-hour expiry. The previous, current, upcoming and next lookups
 * read the local full schedule first, then the cached lite map, and return null when neither has
 * the channel.
 */
package app.repo

import app.data.ProgramProvider
import app.data.UserSettings2
import logging.Logger
import promotions.RemoteProgramsProvider
import data.Result
import java.util.Date
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.FullProgram
import ua.lormelor.common.models.LiteProgram
import ua.lormelor.common.models.Program
import ua.lormelor.common.models.ProgramAdditional

class ProgramsRepoImpl(
    private val remoteProgramsProvider: RemoteProgramsProvider,
    private val localProgramsProvider: ProgramProvider,
    prefsProvider: UserSettings2,
) : ProgramRepository {

    private val prefsProvider: UserSettings2 = prefsProvider

    /**
     * Stays null until the first getReminderIds call and is then loaded once from prefsProvider,
     * so reminders saved later are not reflected in inReminder flags.
     */
    private var reminderIds: MutableSet<String>? = null

    override fun getPreviousProgram(program: Program?, channel: Channel?): Program? {
        if (program == null || channel == null) return null
        // The neighbour is found by id in list order; a program missing from the list, or the
        // first one, has no previous entry.
        val programs = (localProgramsProvider.getFullProgram(channel.id)?.programs ?: getCachedPrograms()[channel.id]) ?: return null
        val index = programs.indexOfFirst { it -> it.id == program.id }
        return if (index == -1 || index == 0) {null} else {programs[index - 1]}
    }

    override suspend fun getFullPrograms(channelId: Int): Result<FullProgram> {
        val requestTime = Date()

        // check local provider for cached result
        localProgramsProvider.loadFullProgram(channelId)?.let {
            // A cached schedule is used only while its ttl is still ahead of the request time and
            // it holds programs, so an empty cached list always goes remote.
            if (requestTime.before(it.ttl) && it.programs.isNotEmpty()) {
                Logger.log("getFullProgram, local, channel $channelId")
                return Result.success(it)
            }
        }
        return when (val result = remoteProgramsProvider.getFullPrograms(channelId)) {
            is Result.Success -> {
                Logger.log("getFullProgram, remote, channel $channelId ")
                val programs = result.value.data.map {
                    // Each fetched program is tagged from the reminder id set.
                    it.inReminder = isInReminder(it)
                    it
                }
                val fullProgram = FullProgram(
                    channelId = channelId,
                    ttl = result.value.ttl ?: Date(),
                    programs = programs
                )
                localProgramsProvider.saveFullProgram(fullProgram)
                Result.success(fullProgram)
            }
            is Result.Failure -> {
                result
            }
        }
    }

    override fun getCurrentProgram(channel: Channel?): Program? {
        if (channel == null)
            return null

        val now = Date()
        val programs = (localProgramsProvider.getFullProgram(channel.id)?.programs
            ?: getCachedPrograms()[channel.id]) ?: return null

        for (program in programs)
            // Both bounds are strict, so a program starting exactly now is not current, and the
            // first match in list order wins.
            if (program.start.before(now) && program.stop.after(now))
                return program
        return null
    }

    override fun getUpcomingProgram(channel: Channel?): Program? {
        if (channel == null)
            return null

        val programs = (localProgramsProvider.getFullProgram(channel.id)?.programs
            ?: getCachedPrograms()[channel.id]) ?: return null

        val current = Date()
        for (program in programs) {
            // Gives the first program in list order that starts after now, which is the soonest
            // only if the list is sorted by start.
            if (program.start.after(current) && program.stop.after(current))
                return program
        }
        return null
    }

    override fun getNextProgram(program: Program?, channel: Channel?): Program? {
        if (program == null || channel == null) return null
        val programs = (localProgramsProvider.getFullProgram(channel.id)?.programs ?: getCachedPrograms()[channel.id]) ?: return null
        val index = programs.indexOfFirst { it.id == program.id }
        // For a list of 5 programs the last has index 4, and 4 >= 4 gives null.
        return if (index == -1 || index >= programs.size - 1) {null} else {programs[index + 1]}
    }

    override suspend fun clearPrograms() {
        Logger.log("clearPrograms")
        localProgramsProvider.clearPrograms()
    }

    /**
     * Starts at construction time, so a lite request made after construction finds it expired and
     * goes remote.
     */
    private var liteTtl: Date = Date()
    override suspend fun getLitePrograms(channels: List<Channel>): Result<LiteProgram> {
        val now = Date()
        Logger.log("now $now, liteTTL $liteTtl")
        val localProgram = if (now.before(liteTtl)) localProgramsProvider.getLitePrograms() else null
        return if (localProgram != null)
            Result.success(LiteProgram(localProgram))
        else {
            // The expiry is moved forward before the request and reset if the request fails.
            liteTtl = Date(Date().time + 1000 * 60 * 60) // 1 hour TTL
            val ids = channels.map { it.id }
            when (val response = remoteProgramsProvider.getLitePrograms(ids)) {
                is Result.Success -> {
                    localProgramsProvider.setLitePrograms(response.value.data)
                    Result.success(LiteProgram(response.value.data))
                }
                is Result.Failure -> {
                    // On failure, the stored lite data is kept and the next call retries remotely.
                    liteTtl = Date()
                    response
                }
            }
        }
    }

    override suspend fun getProgramAdd(programId: Int, timestamp: Long): Result<ProgramAdditional> {
        return when (val response = remoteProgramsProvider.getProgramAdd(programId, timestamp)) {
            is Result.Failure -> response
            is Result.Success -> Result.success(response.value.data)
        }
    }


    fun isInReminder(program: Program): Boolean {
        // The reminder set holds strings, so the numeric id is converted before the lookup.
        return getReminderIds().contains(program.id.toString())
    }

    fun getCachedPrograms(): Map<Int, List<Program>?> {
        // A missing lite map becomes an empty map, so the schedule lookups fall through to null
        // for every channel.
        return localProgramsProvider.getLitePrograms() ?: mapOf()
    }

    private fun getReminderIds(): Set<String> {
        if (reminderIds == null) {
            val reminders = prefsProvider.getEpgReminders()
            reminderIds = reminders.toMutableSet()
        }
        return reminderIds ?: emptySet()
    }

}

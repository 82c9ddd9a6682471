/*
 * Maps each channel id to its programs, and a channel's list may be null, as getLitePrograms
 * returns.
 */
package ua.lormelor.common.models

data class LiteProgram(
    val programs: Map<Int, List<Program>?>
)

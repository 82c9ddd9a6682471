/*
 * Holds optional extra details for a programme: backdrop, year, country and average vote.
 */
package ua.lormelor.common.models

data class ProgramAdditional(
    val backdrop: String?,
    val year: String?,
    val country: String?,
    val voteAverage: Float?
)

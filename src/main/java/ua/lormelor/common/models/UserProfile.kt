/*
 * Pairs an optional jwt string with an optional User.
 */
package ua.lormelor.common.models

data class UserProfile(
    val jwt: String?,
    val user: User?
)

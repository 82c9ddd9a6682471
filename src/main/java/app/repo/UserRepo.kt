/*
 * Declares user session operations: auth-token storage and refresh, cached and fetched user data,
 * profile access, and cache clearing or invalidation.
 */
package app.repo

import data.Result
import ua.lormelor.common.models.User
import ua.lormelor.common.models.UserProfile

interface UserRepo {
    suspend fun getAuthToken(): String?
    fun getProfile(): UserProfile?
    suspend fun getRefreshToken(): Result<String>
    fun clear()
    suspend fun saveAuthToken(token: String)
    fun getUserId(): Int
    fun getCachedUser(): User?
    fun invalidate()
    suspend fun syncUser(force: Boolean)
    suspend fun getUser(): Result<User>
}

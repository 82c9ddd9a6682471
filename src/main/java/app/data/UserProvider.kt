/*
 * Contract for reading, replacing and clearing the stored user token.
 */
package app.data

interface UserProvider {
    suspend fun getToken(): String?
    suspend fun setToken(token: String?)
    suspend fun clearUser()
}

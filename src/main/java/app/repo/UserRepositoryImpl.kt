package app.repo

import app.data.UserProvider
import app.data.UserSettings2
import data.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import promotions.RemoteUserProvider
import ua.lormelor.common.models.User
import ua.lormelor.common.models.UserProfile

/** The signed-in user: the token kept locally and the user last loaded from the server. */
class UserRepositoryImpl(
    private val remoteUserProvider: RemoteUserProvider,
    private val localUserProvider: UserProvider,
    private val prefsProvider: UserSettings2
) : UserRepo {
    private var user: User? = null

    override suspend fun getAuthToken(): String? = localUserProvider.getToken()

    override fun getProfile(): UserProfile? = prefsProvider.getUserProfile()

    /** A new token for the session's; it is kept locally in place of the old one. */
    override suspend fun getRefreshToken(): Result<String> =
        when (val result = remoteUserProvider.refreshToken()) {
            is Result.Success -> {
                localUserProvider.setToken(result.value.token)
                Result.success(result.value.token)
            }
            is Result.Failure -> result
        }

    override fun clear() {
        user = null
    }

    override suspend fun saveAuthToken(token: String) {
        localUserProvider.setToken(token)
    }

    override fun getUserId(): Int = prefsProvider.getUserId()

    override fun getCachedUser(): User? = user

    override fun invalidate() {
        user = null
    }

    /** Ends the session locally; force also drops the stored profile and user id. */
    override suspend fun syncUser(force: Boolean) {
        user = null
        localUserProvider.clearUser()
        if (force) {
            prefsProvider.clearUserProfile()
            prefsProvider.clearUserId()
        }
    }

    override suspend fun getUser(): Result<User> =
        when (val result = remoteUserProvider.getUser()) {
            is Result.Success -> {
                user = result.value.data
                prefsProvider.setUserId(result.value.data.id)
                prefsProvider.setUserProfile(UserProfile(withContext(Dispatchers.IO) { localUserProvider.getToken() }, result.value.data))
                Result.success(result.value.data)
            }
            is Result.Failure -> result
        }
}

/*
 * Stores the user token via UserDao. setToken clears before inserting, so each new token replaces
 * the previous one.
 */
package app.data

import dao.UserDao
import entity.UserRecord

class LocalUserProvider(
    private val userDao: UserDao
) : UserProvider {
    override suspend fun getToken(): String?
            = userDao.getToken()

    override suspend fun setToken(token: String?) {
        userDao.clear()
        userDao.insert(UserRecord(
            token = token
        ))
    }

    override suspend fun clearUser() {
        userDao.clear()
    }
}

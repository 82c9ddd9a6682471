package app.repo

import ua.lormelor.common.models.DevicesResult

/** The account's devices; a device limit reached shows as DevicesResult.Limit. */
interface DevicesRepository {
    suspend fun getDevices(token: String?): DevicesResult
    suspend fun delDevice(token: String?, uuid: String)
    suspend fun delDevice(uuid: String)
}

package app.repo

import api.KidsMode
import data.Result
import promotions.RemoteDevicesProvider
import ua.lormelor.common.models.DevicesResult

/**
 * The list call registers this device while the account has room, so this device missing from the
 * answer means the limit is reached. A failed call is handed on as it came.
 */
class DevicesRepositoryImpl(
    private val remoteDevicesProvider: RemoteDevicesProvider
) : DevicesRepository {
    override suspend fun getDevices(token: String?): DevicesResult {
        val devices = when (val result = remoteDevicesProvider.getDevices(token)) {
            is Result.Success -> result.value.data ?: emptyList()
            is Result.Failure -> return DevicesResult.Failure(result.error)
        }
        return if (devices.any { it.uuid == KidsMode.getDeviceUuid() }) DevicesResult.Success(token ?: "")
        else DevicesResult.Limit(devices)
    }

    override suspend fun delDevice(token: String?, uuid: String) {
        remoteDevicesProvider.deleteDevice(token, uuid)
    }

    override suspend fun delDevice(uuid: String) {
        remoteDevicesProvider.deleteDevice(null, uuid)
    }
}

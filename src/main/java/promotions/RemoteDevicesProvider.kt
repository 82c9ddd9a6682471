package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.Device

/**
 * The account's devices. The list call registers this device while the account has room for it, so this
 * device missing from the answer means the device limit is reached. A null token means the session's.
 */
interface RemoteDevicesProvider {
    suspend fun getDevices(token: String?): Result<DataResponse<List<Device>>>

    suspend fun deleteDevice(token: String?, uuid: String): Result<Unit>
}

/*
 * Forwards device listing and deletion to Api inside Result.apiCall. It turns the optional token
 * into an Authorization value first.
 */
package promotions

import data.Result
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.Device
import ua.lormelor.common.remote.Api

internal class RemoteDevicesProviderImpl(
    private val api: Api
) : RemoteDevicesProvider {

    /**
     * A non-empty token becomes a Bearer value: "abc" gives "Bearer abc". Both null and "" give
     * null.
     */
    override suspend fun getDevices(token: String?): Result<DataResponse<List<Device>>> =
        Result.apiCall { api.getDevices(token?.takeIf { it.isNotEmpty() }?.let { "Bearer $it" }) }

    /**
     * The empty let discards the response, so the Result is of Unit.
     */
    override suspend fun deleteDevice(token: String?, uuid: String): Result<Unit> =
        Result.apiCall { api.deleteDevice(token?.takeIf { it.isNotEmpty() }?.let { "Bearer $it" }, uuid).let { } }
}

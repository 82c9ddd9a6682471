/*
 * Three-way outcome: Success carries a token, Limit carries the device list, and Failure carries
 * an ApiError.
 */
package ua.lormelor.common.models

sealed class DevicesResult {
    data class Success(val token: String) : DevicesResult()
    data class Limit(val devices: List<Device>) : DevicesResult()
    data class Failure(val error: ApiError) : DevicesResult()
}

/*
 * Wraps a list of Device records under data.
 */
package ua.lormelor.common.models

data class DeviceResponse(val data: List<Device>)

/*
 * Holds three nullable strings, status, token and url, any of which may be absent.
 */
package ua.lormelor.common.models

data class IpayPay(
    val status: String?,
    val token: String?,
    val url: String?
)

/*
 * Bundles a token, a code and an order id into one body object.
 */
package ua.lormelor.common.models

data class IpayOtpVerificationBody(
    val token: String,
    val code: String,
    val orderId: String
)

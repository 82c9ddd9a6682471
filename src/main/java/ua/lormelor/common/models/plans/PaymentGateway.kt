/*
 * Describes one payment gateway with a WEB, IPAY or ANDROID type and its own list of prices.
 */
package ua.lormelor.common.models.plans

data class PaymentGateway(
    val id: Int,
    val name: String,
    val type: Type,
    val prices: List<Price>
) {
    enum class Type { WEB, IPAY, ANDROID }
}

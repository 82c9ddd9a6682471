/*
 * Describes a saved payment card; type and active sit outside the constructor, so equals, hashCode
 * and copy ignore them.
 */
package ua.lormelor.common.models

data class PaymentCard(
    val alias: String,
    val mask: String,
    val expiry: String,
    private val isExpired: Int,
    val isCorporate: Int
) {
    var type: CardType = CardType.PORTMONE
    var active: Boolean = false

    fun isExpired(): Int = isExpired

    enum class CardType { PORTMONE, IPAY }
}

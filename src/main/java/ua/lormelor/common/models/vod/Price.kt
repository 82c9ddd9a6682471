/*
 * Describes a VOD price with an Order pair of movie and price ids. googlePrice and currency sit
 * outside the constructor, so equals and copy ignore them, unlike the constructor's priceGoogle.
 */
package ua.lormelor.common.models.vod

data class Price(
    val id: Int,
    val title: String,
    val type: String,
    val period: Int?,
    val descr: String?,
    val sku: String?,
    val canBuy: Boolean?,
    val special: String?,
    val quality: String?,
    val price: String,
    val priceGoogle: String?,
    val order: Order
) {
    var googlePrice: String? = null
    var currency: String? = null

    data class Order(val movieId: Long, val priceId: Int)
}

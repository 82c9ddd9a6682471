/*
 * Groups purchase options into optional card and Google Play sets, each a title with vod Prices.
 */
package ua.lormelor.common.models.vod

data class VodPurchase(
    val card: Payment?,
    val googlePlay: Payment?
) {
    data class Payment(val title: String, val prices: List<Price>)
}

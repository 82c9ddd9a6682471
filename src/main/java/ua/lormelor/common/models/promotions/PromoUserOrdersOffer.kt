/*
 * Describes an offer the user ordered, with an optional post-purchase text, code and condition;
 * Serializable.
 */
package ua.lormelor.common.models.promotions

import java.io.Serializable

data class PromoUserOrdersOffer(
    val offerId: Int,
    val image: String,
    val title: String,
    val textAfterBuy: String?,
    val code: String?,
    val condition: String?
) : Serializable

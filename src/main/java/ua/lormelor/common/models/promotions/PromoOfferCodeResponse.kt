/*
 * Holds the optional text and code that the offer code calls return; Serializable.
 */
package ua.lormelor.common.models.promotions

import java.io.Serializable

data class PromoOfferCodeResponse(
    val textAfterBuy: String?,
    val code: String?
) : Serializable

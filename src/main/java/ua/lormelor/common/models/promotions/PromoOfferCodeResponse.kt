package ua.lormelor.common.models.promotions

data class PromoOfferCodeResponse(
    val textAfterBuy: String?,
    val code: String?
)

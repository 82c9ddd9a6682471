package ua.lormelor.common.models.promotions

data class PromoReferral(
    val refferalId: Long,
    val createdAt: String,
    val reffererAmount: Int,
    val text: String?
)

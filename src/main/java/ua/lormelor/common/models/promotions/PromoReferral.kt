/*
 * Describes one referral by its id, a creation time string, the referrer amount and optional text.
 */
package ua.lormelor.common.models.promotions

import java.io.Serializable

data class PromoReferral(
    val refferalId: Long,
    val createdAt: String,
    val reffererAmount: Int,
    val text: String?
) : Serializable

/*
 * Describes a Serializable offer with an image, a title, optional text and condition, and a
 * two-part price; fullPrice is computed on each read, so 0 and 150 give 150.
 */
package ua.lormelor.common.models.promotions

import java.io.Serializable

data class PromoOffer(
    val id: Int,
    val image: String,
    val title: String,
    val text: String?,
    val condition: String?,
    val priceBonus: Int,
    val priceUah: Int
) : Serializable {
    /**
     * Bonuses and hryvnias together.
     */
    val fullPrice: Int
        get() = priceBonus + priceUah
}

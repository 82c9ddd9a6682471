package ua.lormelor.common.models.promotions

data class PromoOffer(
    val id: Int,
    val image: String,
    val title: String,
    val text: String?,
    val condition: String?,
    val priceBonus: Int,
    val priceUah: Int
) {
    /**
     * Bonuses and hryvnias together.
     */
    val fullPrice: Int
        get() = priceBonus + priceUah
}

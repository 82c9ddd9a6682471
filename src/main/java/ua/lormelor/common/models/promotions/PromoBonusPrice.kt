/*
 * One period's price in bonus and hryvnia parts; for example, 50 and 49 sum to 99.
 */
package ua.lormelor.common.models.promotions

data class PromoBonusPrice(
    val id: Int,
    val period: String,
    val priceBonus: Int,
    val priceUah: Int
) {
    /**
     * Bonuses and hryvnias together.
     */
    fun fullPrice(): Int = priceBonus + priceUah
}

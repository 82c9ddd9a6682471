/*
 * Pairs a full Plan and an optional Subscription with a two-part price and per-period prices.
 * fullPrice is computed on each read: for example, priceBonus 200 and priceUah 99 give 299.
 */
package ua.lormelor.common.models.promotions

import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.plans.Subscription

data class PromoBonusPlan(
    val id: Int,
    val name: String,
    val splash: String,
    val videoCount: String,
    val channelsCount: String,
    val priceBonus: Int,
    val priceUah: Int,
    val canBuy: Boolean,
    val plan: Plan,
    val subscription: Subscription?,
    val prices: List<PromoBonusPrice>
) {
    /**
     * Bonuses and hryvnias together.
     */
    val fullPrice: Int
        get() = priceBonus + priceUah
}

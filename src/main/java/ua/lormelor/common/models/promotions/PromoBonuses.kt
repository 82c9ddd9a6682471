/*
 * Wraps a list of PromoBonusPlan entries under plans.
 */
package ua.lormelor.common.models.promotions

data class PromoBonuses(val plans: List<PromoBonusPlan>)

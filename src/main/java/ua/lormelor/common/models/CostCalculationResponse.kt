/*
 * Carries a single computed cost as a Float.
 */
package ua.lormelor.common.models

data class CostCalculationResponse(val cost: Float)

/*
 * Holds a response's list of plans as one data class.
 */
package ua.lormelor.common.models.plans

data class PlansResponse(val plans: List<Plan>)

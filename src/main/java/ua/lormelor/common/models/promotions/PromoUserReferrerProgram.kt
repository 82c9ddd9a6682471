/*
 * Describes a referrer program with an endTime Date, a friends count, and a plan name and day
 * count for each of referrer and referral.
 */
package ua.lormelor.common.models.promotions

import java.util.Date

data class PromoUserReferrerProgram(
    val id: Int,
    val name: String,
    val title: String,
    val condition: String?,
    val endTime: Date,
    val friendsCount: Int,
    val referrerPlanDaysCount: Int,
    val referralPlanDaysCount: Int,
    val referrerPlan: String,
    val referralPlan: String
)

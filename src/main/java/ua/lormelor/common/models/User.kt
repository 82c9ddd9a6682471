/*
 * Describes an account with nullable contact fields, a trial start Date and its subscriptions;
 * @JvmField exposes name, phone and email to Java as fields.
 */
package ua.lormelor.common.models

import java.util.Date
import ua.lormelor.common.models.plans.Subscription

data class User(
    val id: Int,
    @JvmField val name: String?,
    @JvmField val phone: String?,
    @JvmField val email: String?,
    val avatar: String?,
    val trialStartedAt: Date,
    val subscriptions: List<Subscription>
) {
    /**
     * Treats null and an empty string alike, as no avatar.
     */
    fun hasAvatar(): Boolean = !avatar.isNullOrEmpty()
}

/*
 * Suspending passthrough to promotionsRepo.getReferrals, whose return type it inherits.
 */
package ua.lormelor.androidtv.viewmodels

suspend fun PromotionsViewModel.fetchReferrals() =
    promotionsRepo.getReferrals()

/*
 * Suspending passthrough to promotionsRepo.getReffererCode, with its type declared as
 * Result<String>.
 */
package ua.lormelor.androidtv.viewmodels

import data.Result

suspend fun PromotionsViewModel.fetchReferralCode(): Result<String> =
    promotionsRepo.getReffererCode()

/*
 * Suspending passthrough giving userId to promotionsRepo.getUserReferrals, typed as
 * Result<List<Long>>.
 */
package ua.lormelor.androidtv.viewmodels

import data.Result

suspend fun PromotionsViewModel.fetchUserReferrals(userId: Int): Result<List<Long>> =
    promotionsRepo.getUserReferrals(userId)

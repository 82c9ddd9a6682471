package ua.lormelor.androidtv.viewmodels

import gd.Result

/**
 * Suspends until the repository's getReffererCode call returns, then passes its Result through as
 * is.
 */
suspend fun PromotionsViewModel.fetchReferralCode(): Result<String> =
    promotionsRepo.getReffererCode()

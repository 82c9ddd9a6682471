/*
 * Suspending passthrough to promotionsRepo.getBonusActions, whose return type it inherits.
 */
package ua.lormelor.androidtv.viewmodels

suspend fun PromotionsViewModel.fetchBonusActions() =
    promotionsRepo.getBonusActions()

/*
 * Suspending passthrough to promotionsRepo.getPaymentCards, whose return type it inherits.
 */
package ua.lormelor.androidtv.viewmodels

suspend fun PromotionsViewModel.fetchPaymentCards() =
    promotionsRepo.getPaymentCards()

/*
 * Suspending passthrough handing offerId and email unchanged to promotionsRepo.sendOfferToMail.
 */
package ua.lormelor.androidtv.viewmodels

suspend fun PromotionsViewModel.sendOfferMail(offerId: Int, email: String) =
    promotionsRepo.sendOfferToMail(offerId, email)

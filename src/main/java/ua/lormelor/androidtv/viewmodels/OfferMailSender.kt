package ua.lormelor.androidtv.viewmodels

/**
 * email is forwarded unchanged, and this function does no check on it, even when it is empty.
 */
suspend fun PromotionsViewModel.sendOfferMail(email: String) =
    promotionsRepo.sendOfferToMail(email)

package ua.lormelor.androidtv.viewmodels

/**
 * refresh is forwarded as given, and what it does is decided inside getPromotions.
 */
suspend fun PromotionsViewModel.fetchPromotions(refresh: Boolean) =
    promotionsRepo.getPromotions(refresh)

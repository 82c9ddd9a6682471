package ua.lormelor.androidtv.viewmodels

/**
 * The return type is inferred, so changing getPromoBonuses' signature changes this function's type too.
 */
suspend fun PromotionsViewModel.fetchBonuses() =
    promotionsRepo.getPromoBonuses()

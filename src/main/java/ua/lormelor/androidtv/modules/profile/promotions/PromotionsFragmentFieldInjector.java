/*
 * Assigns the given PromoRepo to a BonusReportFragment's promotionsRepo field, replacing any
 * earlier value, null included.
 */
package ua.lormelor.androidtv.modules.profile.promotions;

import app.repo.PromoRepo;

public final class PromotionsFragmentFieldInjector {
  public static void injectDependency(BonusReportFragment promotionsFragment,
      PromoRepo promotionsRepo) {
    promotionsFragment.promotionsRepo = promotionsRepo;
  }
}

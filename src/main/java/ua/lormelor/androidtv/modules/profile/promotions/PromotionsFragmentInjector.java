/*
 * HiltPromotionsFragment casts its component to this and passes itself as a BonusReportFragment.
 */
package ua.lormelor.androidtv.modules.profile.promotions;

public interface PromotionsFragmentInjector {
  void injectBonusReportFragment(BonusReportFragment bonusReportFragment);
}

/*
 * HiltPromotionsActivity casts its generated component to this type, then injects
 * PromotionsActivity.
 */
package ua.lormelor.androidtv.modules.profile.promotions;

public interface PromotionsActivityInjector {
  void injectPromotionsActivity(PromotionsActivity promotionsActivity);
}

/*
 * HiltBuyTvodActivity casts its generated component to this type to inject BuyTvodActivity once.
 */
package ua.lormelor.androidtv.modules.vod.tvod;

public interface BuyTvodActivityInjector {
  void injectBuyTvodActivity(BuyTvodActivity buyTvodActivity);
}

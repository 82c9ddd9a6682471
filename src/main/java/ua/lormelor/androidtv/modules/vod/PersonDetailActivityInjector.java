/*
 * HiltPersonDetailActivity casts its generated component to this type to inject
 * PersonDetailActivity once.
 */
package ua.lormelor.androidtv.modules.vod;

public interface PersonDetailActivityInjector {
  void injectPersonDetailActivity(PersonDetailActivity personDetailActivity);
}

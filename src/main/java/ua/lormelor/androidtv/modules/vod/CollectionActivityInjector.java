/*
 * HiltCollectionActivity casts its generated component to this type to inject CollectionActivity
 * once.
 */
package ua.lormelor.androidtv.modules.vod;

public interface CollectionActivityInjector {
  void injectCollectionActivity(CollectionActivity collectionActivity);
}

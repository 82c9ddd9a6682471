/*
 * HiltVideoCategoryActivity casts its generated component to this type to inject
 * VideoCategoryActivity once.
 */
package ua.lormelor.androidtv.modules.vod;

public interface VideoCategoryActivityInjector {
  void injectVideoCategoryActivity(VideoCategoryActivity videoCategoryActivity);
}

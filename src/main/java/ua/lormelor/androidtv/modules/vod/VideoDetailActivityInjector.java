/*
 * HiltVideoDetailActivity casts its generated component to this type to inject VideoDetailActivity
 * once.
 */
package ua.lormelor.androidtv.modules.vod;

public interface VideoDetailActivityInjector {
  void injectVideoDetailActivity(VideoDetailActivity videoDetailActivity);
}

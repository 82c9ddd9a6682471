/*
 * HiltVideoPlayerActivity casts its generated component to this type to inject VideoPlayerActivity
 * once.
 */
package ua.lormelor.androidtv.modules.vod;

public interface VideoPlayerActivityInjector {
  void injectVideoPlayerActivity(VideoPlayerActivity videoPlayerActivity);
}

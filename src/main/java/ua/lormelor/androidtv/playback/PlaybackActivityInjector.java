package ua.lormelor.androidtv.playback;

/**
 * Members-injection entry point for a TvPlaybackActivity instance.
 */
public interface PlaybackActivityInjector {
  void injectTvPlaybackActivity(TvPlaybackActivity tvPlaybackActivity);
}

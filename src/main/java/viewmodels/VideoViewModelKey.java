package viewmodels;

/**
 * Key of VideoViewModel in the view model map: its class name.
 */
public final class VideoViewModelKey {
  public static String provide() {
    return "ua.lormelor.common.viewmodels.VideoViewModel";
  }
}

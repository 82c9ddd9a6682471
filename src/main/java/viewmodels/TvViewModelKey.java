package viewmodels;

/**
 * Key of TvViewModel in the view model map: its class name.
 */
public final class TvViewModelKey {
  public static String provide() {
    return "ua.lormelor.common.viewmodels.TvViewModel";
  }
}

package tc;

/**
 * Key of FilterViewModel in the view model map: its class name.
 */
public final class FilterViewModelKey {
  public static String provide() {
    return "ua.lormelor.androidtv.viewmodels.FilterViewModel";
  }
}

package tc;

/**
 * Key of SearchViewModel in the view model map: its class name.
 */
public final class SearchViewModelKey {
  public static String provide() {
    return "ua.lormelor.androidtv.viewmodels.SearchViewModel";
  }
}

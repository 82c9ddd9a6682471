package tc;

/**
 * Key of MainViewModel in the view model map: its class name.
 */
public final class MainViewModelKey {
  public static String provide() {
    return "ua.lormelor.androidtv.viewmodels.MainViewModel";
  }
}

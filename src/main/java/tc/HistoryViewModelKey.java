package tc;

/**
 * Key of HistoryViewModel in the view model map: its class name.
 */
public final class HistoryViewModelKey {
  public static String provide() {
    return "ua.lormelor.androidtv.viewmodels.HistoryViewModel";
  }
}

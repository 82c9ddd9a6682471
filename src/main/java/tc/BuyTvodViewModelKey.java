package tc;

/**
 * Key of BuyTvodViewModel in the view model map: its class name.
 */
public final class BuyTvodViewModelKey {
  public static String provide() {
    return "ua.lormelor.androidtv.viewmodels.BuyTvodViewModel";
  }
}

package tc;

/**
 * Key of SubscriptionsViewModel in the view model map: its class name.
 */
public final class SubscriptionsViewModelKey {
  public static String provide() {
    return "ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel";
  }
}

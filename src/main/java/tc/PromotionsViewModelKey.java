package tc;

/**
 * Key of PromotionsViewModel in the view model map: its class name.
 */
public final class PromotionsViewModelKey {
  public static String provide() {
    return "ua.lormelor.androidtv.viewmodels.PromotionsViewModel";
  }
}

package viewmodels;

/**
 * Key of DelAccountViewModel in the view model map: its class name.
 */
public final class DelAccountViewModelKey {
  public static String provide() {
    return "ua.lormelor.common.viewmodels.DelAccountViewModel";
  }
}

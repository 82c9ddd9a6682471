package viewmodels;

/**
 * Key of ModuleViewModel in the view model map: its class name.
 */
public final class ModuleViewModelKey {
  public static String provide() {
    return "ua.lormelor.common.viewmodels.ModuleViewModel";
  }
}

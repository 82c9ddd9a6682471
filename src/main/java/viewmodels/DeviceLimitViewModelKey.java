package viewmodels;

/**
 * Key of DeviceLimitViewModel in the view model map: its class name.
 */
public final class DeviceLimitViewModelKey {
  public static String provide() {
    return "ua.lormelor.common.viewmodels.DeviceLimitViewModel";
  }
}

package viewmodels;

/**
 * Key of LoginViewModel in the view model map: its class name.
 */
public final class LoginViewModelKey {
  public static String provide() {
    return "ua.lormelor.common.viewmodels.LoginViewModel";
  }
}

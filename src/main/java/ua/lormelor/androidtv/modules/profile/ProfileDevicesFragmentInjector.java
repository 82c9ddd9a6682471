/*
 * One-method contract that receives a ProfileDevicesFragment for member injection.
 */
package ua.lormelor.androidtv.modules.profile;

public interface ProfileDevicesFragmentInjector {
  void injectProfileDevicesFragment(ProfileDevicesFragment fragment);
}

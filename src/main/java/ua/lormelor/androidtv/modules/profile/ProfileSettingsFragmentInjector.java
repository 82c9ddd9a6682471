/*
 * Cast target in HiltProfileSettingsFragment.injectOnce for injecting ProfileSettingsFragment.
 */
package ua.lormelor.androidtv.modules.profile;

public interface ProfileSettingsFragmentInjector {
  void injectProfileSettingsFragment(ProfileSettingsFragment fragment);
}

/*
 * Cast target in HiltProfileInfoFragment.injectOnce for injecting a ProfileInfoFragment.
 */
package ua.lormelor.androidtv.modules.profile;

public interface ProfileInfoFragmentInjector {
  void injectProfileInfoFragment(ProfileInfoFragment fragment);
}

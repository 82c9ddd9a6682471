/*
 * Cast target in HiltProfileSupportFragment.injectOnce for injecting ProfileSupportFragment.
 */
package ua.lormelor.androidtv.modules.profile;

public interface ProfileSupportFragmentInjector {
  void injectProfileSupportFragment(ProfileSupportFragment fragment);
}

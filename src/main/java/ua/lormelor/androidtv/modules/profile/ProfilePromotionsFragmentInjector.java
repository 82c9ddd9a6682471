/*
 * Cast target in HiltProfilePromotionsFragment.injectOnce for injecting the fragment.
 */
package ua.lormelor.androidtv.modules.profile;

public interface ProfilePromotionsFragmentInjector {
  void injectProfilePromotionsFragment(ProfilePromotionsFragment fragment);
}

/*
 * Contract a component meets to inject ProfilePromoCodeFragment instances.
 */
package ua.lormelor.androidtv.modules.profile;

public interface ApiFragmentInjector {
    void injectPromoCodeFragment(ProfilePromoCodeFragment fragment);
}

/*
 * Contract that lets InjectableProfileListFragment inject PinSettingsFragment instances through
 * the generated component.
 */
package ua.lormelor.androidtv.modules.profile;

public interface AccountFragmentInjector {
    void injectPinSettingsFragment(PinSettingsFragment fragment);
}

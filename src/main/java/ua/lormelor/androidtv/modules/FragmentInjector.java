/*
 * Contract that lets the fragment base class inject MainMenuFragment instances through the
 * generated component.
 */
package ua.lormelor.androidtv.modules;

public interface FragmentInjector {
    void inject(MainMenuFragment fragment);
}

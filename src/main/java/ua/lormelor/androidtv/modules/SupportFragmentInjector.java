/*
 * Contract that lets InjectableSupportFragment inject ModuleVodFragment instances through the
 * generated component.
 */
package ua.lormelor.androidtv.modules;

public interface SupportFragmentInjector {
    void injectModuleVodFragment(ModuleVodFragment fragment);
}

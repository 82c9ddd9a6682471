/*
 * Injection entry point; InjectableSettingsFragment.inject() casts its generated component to this
 * type.
 */
package ua.lormelor.androidtv.modules.profile;

public interface ProfileFragmentInjector {
    /**
     * Called at most once per fragment instance, guarded by the injected flag.
     */
    void injectProfileLoginFragment(ProfileLoginFragment fragment);
}

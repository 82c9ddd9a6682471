/*
 * Contract whose single method, injectActivity, receives a ProfileLoginActivity for injection.
 */
package ua.lormelor.androidtv.modules.profile;

public interface ProfileActivityInjector {
    void injectActivity(ProfileLoginActivity activity);
}

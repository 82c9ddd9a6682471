package ua.lormelor.androidtv.modules.profile;

public interface AccountFragmentInjector {
    void inject(PinSettingsFragment fragment);
}

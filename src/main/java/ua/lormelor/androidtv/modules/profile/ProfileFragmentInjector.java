package ua.lormelor.androidtv.modules.profile;

public interface ProfileFragmentInjector {
    void inject(ProfileLoginFragment fragment);
}

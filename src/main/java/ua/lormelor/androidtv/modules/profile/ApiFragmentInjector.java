package ua.lormelor.androidtv.modules.profile;

public interface ApiFragmentInjector {
    void inject(ProfilePromoCodeFragment fragment);
}

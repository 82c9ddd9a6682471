package ua.lormelor.androidtv.modules;

public interface SupportFragmentInjector {
    void inject2(ModuleVodFragment fragment);
}

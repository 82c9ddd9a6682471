package ua.lormelor.androidtv;

/**
 * Adds AppInjector, so the component can inject fields into App.
 */
public abstract class AppInjectorBase implements
        f9.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.b_3,
        l9.a_2,
        AppInjector {}

package ua.lormelor.androidtv;

/**
 * View-with-fragment component type, with no inject methods of its own.
 */
public abstract class ViewWithFragmentComponentBase implements
        dagger.hilt.android.components.ViewWithFragmentComponent,
        dagger.hilt.internal.GeneratedComponent
{}

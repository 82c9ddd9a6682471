/*
 * Declares the Dagger Hilt view component type, which also implements WidgetViewInjector.
 */
package ua.lormelor.androidtv;

public abstract class ViewComponentBase implements
        dagger.hilt.android.components.ViewComponent,
        dagger.hilt.internal.GeneratedComponent,
        ua.lormelor.androidtv.widget.WidgetViewInjector
{}

package ua.lormelor.androidtv;

/**
 * View component type. WidgetViewInjector supplies the inject method for widget views.
 */
public abstract class ViewComponentBase implements
        e9.d_2,
        l9.a_2,
        ua.lormelor.androidtv.widget.WidgetViewInjector
{}

package ua.lormelor.androidtv;

/**
 * ViewModel component type, with no inject methods of its own.
 */
public abstract class ViewModelComponentBase implements
        e9.f_2,
        l9.a_2
{}

package ua.lormelor.androidtv;

/**
 * Service component type. It declares no inject methods of its own.
 */
public abstract class ServiceComponentBase implements
        e9.e_2,
        i9.d_2.b_2,
        l9.a_2
{}

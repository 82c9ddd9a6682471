/*
 * Declares the Dagger Hilt service component type, with no injectors of its own.
 */
package ua.lormelor.androidtv;

public abstract class ServiceComponentBase implements
        dagger.hilt.android.components.ServiceComponent,
        dagger.hilt.internal.GeneratedComponent
{}

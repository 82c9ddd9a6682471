/*
 * Declares the application-level component type: the App injector plus entry points for the
 * fragment context flag and for building activity-retained components.
 */
package ua.lormelor.androidtv;

public abstract class AppInjectorBase implements
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent,
        AppInjector {}

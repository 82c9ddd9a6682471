/*
 * Declares the activity-retained component type for Dagger Hilt, combining the retained component
 * with its lifecycle entry point and the builder entry point for activity components.
 */
package ua.lormelor.androidtv;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class ActivityComponentBase implements
        dagger.hilt.android.components.ActivityRetainedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{}

package ua.lormelor.androidtv;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Activity component type. It declares no inject methods of its own beyond the listed interfaces.
 */
public abstract class ActivityComponentBase implements
        e9.b_2,
        ActivityComponentManager.a_3,
        dagger.hilt.android.internal.managers.b_2.d_2,
        l9.a_2
{}

/*
 * Declares the activity-level Dagger Hilt component type. Besides the standard activity component,
 * the ViewModel factory entry point and the fragment and view builder entry points, it implements
 * one injector interface per activity type. A single component can therefore inject MainActivity,
 * the playback activity and the profile, video, plans, promotions and channel category screens.
 */
package ua.lormelor.androidtv;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import ua.lormelor.androidtv.modules.profile.ProfileActivityInjector;
import ua.lormelor.androidtv.modules.vod.VideoCategoryActivityInjector;
import ua.lormelor.androidtv.modules.vod.VideoDetailActivityInjector;
import ua.lormelor.androidtv.modules.vod.VideoPlayerActivityInjector;
import ua.lormelor.androidtv.playback.PlaybackActivityInjector;

public abstract class AppComponentBase implements
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        ViewComponentManager.ViewComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent,
        MainActivityInjector,
        ua.lormelor.androidtv.modules.ChannelCatActivityInjector,
        ProfileActivityInjector,
        ua.lormelor.androidtv.modules.profile.promotions.PromotionsActivityInjector,
        ua.lormelor.androidtv.modules.vod.CollectionActivityInjector,
        ua.lormelor.androidtv.modules.vod.PersonDetailActivityInjector,
        VideoCategoryActivityInjector,
        VideoDetailActivityInjector,
        VideoPlayerActivityInjector,
        ua.lormelor.androidtv.modules.vod.tvod.BuyTvodActivityInjector,
        ua.lormelor.androidtv.plans.PlansActivityInjector,
        PlaybackActivityInjector {
}

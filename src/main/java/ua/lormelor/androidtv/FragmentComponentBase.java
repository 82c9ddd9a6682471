/*
 * Declares the fragment-level Dagger Hilt component type. It combines the standard fragment
 * component, the fragment ViewModel factory entry point and the builder entry point for views
 * attached to fragments. To these it adds one injector interface per fragment or dialog type,
 * covering the message and promo code dialogs, history, search and the profile screens, so a
 * single component injects each of those types.
 */
package ua.lormelor.androidtv;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dialogs.MessageDialogInjector;
import dialogs.PromocodeDialogInjector;

import history.HistoryFragmentInjector;
import history.HistoryListFragmentInjector;

import search.SearchFragmentInjector;

public abstract class FragmentComponentBase implements
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent,
        MessageDialogInjector,
        PromocodeDialogInjector,
        ua.lormelor.androidtv.modules.FragmentInjector,
        ua.lormelor.androidtv.modules.SupportFragmentInjector,
        HistoryFragmentInjector,
        HistoryListFragmentInjector,
        ua.lormelor.androidtv.modules.profile.ProfileFragmentInjector,
        ua.lormelor.androidtv.modules.profile.AccountFragmentInjector,
        ua.lormelor.androidtv.modules.profile.ProfileDevicesFragmentInjector,
        ua.lormelor.androidtv.modules.profile.ProfileUserFragmentInjector,
        ua.lormelor.androidtv.modules.profile.PlansFragmentInjector,
        ua.lormelor.androidtv.modules.profile.ProfileSettingsFragmentInjector,
        ua.lormelor.androidtv.modules.profile.ApiFragmentInjector,
        ua.lormelor.androidtv.modules.profile.ProfileInfoFragmentInjector,
        ua.lormelor.androidtv.modules.profile.ProfileSupportFragmentInjector,
        ua.lormelor.androidtv.modules.profile.ProfilePromotionsFragmentInjector,
        ua.lormelor.androidtv.modules.profile.promotions.PromotionsFragmentInjector,
        SearchFragmentInjector
{}

package ua.lormelor.androidtv;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dialogs.MessageDialogInjector;
import dialogs.PromocodeDialogInjector;

import history.HistoryFragmentInjector;
import history.HistoryListFragmentInjector;

import search.SearchFragmentInjector;

/**
 * Fragment component type. Each listed injector contributes the inject method for one fragment or
 * dialog, so a newly injected fragment or dialog needs its injector interface added to this list.
 */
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
        ua.lormelor.androidtv.modules.profile.DevicesFragmentInjector,
        ua.lormelor.androidtv.modules.profile.SubscriptionsFragmentInjector,
        ua.lormelor.androidtv.modules.profile.PaymentsFragmentInjector,
        ua.lormelor.androidtv.modules.profile.SettingsFragmentInjector,
        ua.lormelor.androidtv.modules.profile.ApiFragmentInjector,
        ua.lormelor.androidtv.modules.profile.ParentalControlFragmentInjector,
        ua.lormelor.androidtv.modules.profile.LanguageFragmentInjector,
        ua.lormelor.androidtv.modules.profile.AboutFragmentInjector,
        ua.lormelor.androidtv.modules.profile.promotions.PromotionsFragmentInjector,
        SearchFragmentInjector
{}

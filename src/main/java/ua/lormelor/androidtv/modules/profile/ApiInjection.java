/*
 * Static setter that stores a given Api in a promo-code fragment's field.
 */
package ua.lormelor.androidtv.modules.profile;

import ua.lormelor.common.remote.Api;

public final class ApiInjection {

    /**
     * Sets the fragment's Api.
     */
    public static void injectApi(final ProfilePromoCodeFragment fragment, Api api) {
        fragment.api = api;
    }
}

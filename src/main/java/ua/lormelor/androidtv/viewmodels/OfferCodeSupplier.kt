/*
 * Singleton factory: every invoke returns a new, value-less MutableLiveData for Event-wrapped
 * offer-code Resources.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.lifecycle.MutableLiveData
import data.Event
import connection.Resource
import ua.lormelor.common.models.promotions.PromoOfferCodeResponse

object OfferCodeSupplier : () -> MutableLiveData<Event<Resource<PromoOfferCodeResponse>>> {
    override fun invoke() =
        MutableLiveData<Event<Resource<PromoOfferCodeResponse>>>()
}

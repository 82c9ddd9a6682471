/*
 * Singleton factory: each invoke yields a new, empty MutableLiveData for Resource-wrapped
 * PromoReferral lists.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.lifecycle.MutableLiveData
import connection.Resource
import ua.lormelor.common.models.promotions.PromoReferral

object ReferralsSupplier : () -> MutableLiveData<Resource<List<PromoReferral>>> {
    override fun invoke() = MutableLiveData<Resource<List<PromoReferral>>>()
}

/*
 * Singleton factory whose invoke returns a fresh, value-less MutableLiveData of Resource-wrapped
 * promotion lists.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.lifecycle.MutableLiveData
import connection.Resource
import ua.lormelor.common.models.promotions.Promotion

object PromotionsSupplier : () -> MutableLiveData<Resource<List<Promotion>>> {
    override fun invoke() =
        MutableLiveData<Resource<List<Promotion>>>()
}

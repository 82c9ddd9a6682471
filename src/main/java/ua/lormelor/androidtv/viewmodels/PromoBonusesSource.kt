/*
 * Invoking this object yields a new MutableLiveData, initially without a value, for a promo
 * bonuses resource.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.lifecycle.MutableLiveData
import connection.Resource
import ua.lormelor.common.models.promotions.PromoBonuses

internal object PromoBonusesSource : () -> MutableLiveData<Resource<PromoBonuses>> {

    override operator fun invoke(): MutableLiveData<Resource<PromoBonuses>> {
        return MutableLiveData()
    }
}

/*
 * Callable object whose invoke returns a fresh MutableLiveData with no value yet, for lists of
 * promo bonus action resources.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.lifecycle.MutableLiveData
import connection.Resource
import ua.lormelor.common.models.promotions.PromoBonusAction

internal object PromoBonusActionsSource : () -> MutableLiveData<Resource<List<PromoBonusAction>>> {

    override operator fun invoke(): MutableLiveData<Resource<List<PromoBonusAction>>> {
        return MutableLiveData()
    }
}

/*
 * Callable object that makes a new, empty MutableLiveData for payment card resources each time it
 * is invoked.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.lifecycle.MutableLiveData
import connection.Resource
import ua.lormelor.common.models.PaymentCard

internal object PaymentCardsSource : () -> MutableLiveData<Resource<List<PaymentCard>>> {

    override operator fun invoke(): MutableLiveData<Resource<List<PaymentCard>>> {
        return MutableLiveData()
    }
}

/*
 * Singleton factory: each invoke yields a new, empty MutableLiveData holding Event-wrapped
 * Resource<Int> results.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.lifecycle.MutableLiveData
import data.Event
import connection.Resource

object ReferralCountSupplier : () -> MutableLiveData<Event<Resource<Int>>> {
    override fun invoke() =
        MutableLiveData<Event<Resource<Int>>>()
}

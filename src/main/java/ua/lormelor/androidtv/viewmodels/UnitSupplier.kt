/*
 * Each invoke yields a new, empty MutableLiveData carrying Event-wrapped Resource<Unit> results.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.lifecycle.MutableLiveData
import data.Event
import connection.Resource

object UnitSupplier : () -> MutableLiveData<Event<Resource<Unit>>> {
    override fun invoke() = MutableLiveData<Event<Resource<Unit>>>()
}

/*
 * Has the same shape as the Unit event source: every call returns a new, empty live data of Unit
 * resource events.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.lifecycle.MutableLiveData
import data.Event
import connection.Resource

internal object UnitResultSource : () -> MutableLiveData<Event<Resource<Unit>>> {

    override operator fun invoke(): MutableLiveData<Event<Resource<Unit>>> {
        return MutableLiveData()
    }
}

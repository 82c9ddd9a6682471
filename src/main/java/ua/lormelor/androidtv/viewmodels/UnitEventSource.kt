/*
 * Each invoke creates a separate, empty MutableLiveData for one-shot Unit resource events.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.lifecycle.MutableLiveData
import data.Event
import connection.Resource

internal object UnitEventSource : () -> MutableLiveData<Event<Resource<Unit>>> {

    override operator fun invoke(): MutableLiveData<Event<Resource<Unit>>> {
        return MutableLiveData()
    }
}

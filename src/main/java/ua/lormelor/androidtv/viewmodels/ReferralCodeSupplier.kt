/*
 * Singleton factory: each invoke yields a new, empty holder for Resource-wrapped strings.
 */
package ua.lormelor.androidtv.viewmodels

import androidx.lifecycle.MutableLiveData
import connection.Resource

object ReferralCodeSupplier : () -> MutableLiveData<Resource<String>> {
    override fun invoke() = MutableLiveData<Resource<String>>()
}

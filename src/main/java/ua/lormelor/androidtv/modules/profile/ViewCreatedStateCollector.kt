/*
 * Reacts only to Loading states by clearing the fragment's state with null and resetting its
 * views. It ignores all other states.
 */
package ua.lormelor.androidtv.modules.profile

import connection.Resource

class ViewCreatedStateCollector(private val fragment: ProfileLoginFragment) {
    fun emit(state: Resource<Unit>) {
        if (state is Resource.Loading) {
            fragment.updateState(null)
            fragment.resetViews()
        }
    }
}

/*
 * Hands out the host activity's ViewModelStore on each call, giving view models activity scope.
 */
package ua.lormelor.androidtv.modules.profile

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}

/*
 * Adapts a ComponentActivity into a function returning its ViewModelStore, read afresh on every
 * invocation.
 */
package ua.lormelor.androidtv.modules.vod

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ActivityViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

/*
 * Returns the activity's ViewModelStore each time it is invoked, so the store is resolved lazily.
 */
package ua.lormelor.androidtv.playback

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class `ViewModelStoreLazy3`(`activity`: ComponentActivity) : () -> ViewModelStore {
    val activity = activity

    override operator fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

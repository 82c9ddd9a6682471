/*
 * Returns the activity's default ViewModel provider factory, read each time it is invoked.
 */
package ua.lormelor.androidtv.playback

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class `ViewModelFactoryLazy3`(`activity`: ComponentActivity) : () ->
        ViewModelProvider.Factory {
    val activity = activity

    override operator fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

/*
 * Returns the ViewModelStore of env each time it is invoked.
 */
package ua.lormelor.androidtv.playback

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class `ViewModelStoreLazy2`(env: ComponentActivity) : () -> ViewModelStore {
    private val env: ComponentActivity = env
    override operator fun invoke(): ViewModelStore = env.viewModelStore
}

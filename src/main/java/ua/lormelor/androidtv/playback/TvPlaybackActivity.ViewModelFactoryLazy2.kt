/*
 * Returns the default ViewModel provider factory of env each time it is invoked.
 */
package ua.lormelor.androidtv.playback

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class `ViewModelFactoryLazy2`(env: ComponentActivity) : () -> ViewModelProvider.Factory {
    private val env: ComponentActivity = env
    override operator fun invoke(): ViewModelProvider.Factory = env.defaultViewModelProviderFactory
}

/*
 * Supplies the activity's default ViewModel factory, reading it on each invoke rather than
 * capturing it at construction.
 */
package ua.lormelor.androidtv.modules.vod

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

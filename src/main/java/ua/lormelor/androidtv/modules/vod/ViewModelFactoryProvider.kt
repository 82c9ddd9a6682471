/*
 * Supplies the activity's default ViewModel factory, read on each invoke rather than at
 * construction.
 */
package ua.lormelor.androidtv.modules.vod

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

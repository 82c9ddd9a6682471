/*
 * Supplies ViewModel creation extras when invoked. The given producer's result is used, and
 * without a producer the activity's default extras are used.
 */
package ua.lormelor.androidtv.modules.vod

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

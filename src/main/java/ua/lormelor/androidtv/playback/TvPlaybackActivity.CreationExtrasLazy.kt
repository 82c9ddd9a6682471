/*
 * Returns the extras producer's result when a producer is given. Otherwise it returns the
 * activity's default ViewModel creation extras, read at the time of each call.
 */
package ua.lormelor.androidtv.playback

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class `CreationExtrasLazy`(
    extrasProducer: (() -> CreationExtras)?,
    activity: ComponentActivity
) : () ->
        CreationExtras {
    val extrasProducer = extrasProducer
    val activity = activity

    override operator fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

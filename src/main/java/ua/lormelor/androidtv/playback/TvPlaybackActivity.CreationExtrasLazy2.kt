/*
 * Returns the result of key when it is set, else the default ViewModel creation extras of env,
 * read at the time of each call.
 */
package ua.lormelor.androidtv.playback

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class `CreationExtrasLazy2`(
    key: (() -> CreationExtras)?,
    env: ComponentActivity
) : () -> CreationExtras {
    private val key: (() -> CreationExtras)? = key
    private val env: ComponentActivity = env
    override operator fun invoke(): CreationExtras = key?.invoke() ?: env.defaultViewModelCreationExtras
}

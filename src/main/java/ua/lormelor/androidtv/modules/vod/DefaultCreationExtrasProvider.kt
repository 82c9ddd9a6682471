/*
 * Adapts a ComponentActivity and optional producer into a function supplying ViewModel
 * CreationExtras.
 */
package ua.lormelor.androidtv.modules.vod

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class DefaultCreationExtrasProvider(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity) : () -> CreationExtras {
    /**
     * Without a producer, the activity's default extras are read on each call.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}

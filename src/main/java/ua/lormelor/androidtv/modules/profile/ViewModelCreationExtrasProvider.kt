/*
 * Supplies view-model creation extras from the given provider. When the provider is null, it falls
 * back to the host activity's default extras.
 */
package ua.lormelor.androidtv.modules.profile

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProvider(
    private val provider: (() -> CreationExtras)?,
    private val fragment: Fragment,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return provider?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}

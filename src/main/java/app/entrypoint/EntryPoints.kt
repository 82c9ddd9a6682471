/*
 * Gets an entry point of type T from the component that ComponentProvider gives for the
 * application context.
 */
package app.entrypoint

import android.content.Context
import appcontext.ComponentProvider
import injection.EntryPointResolver

object EntryPoints {
    @JvmStatic
    fun <T> getEntryPoint(context: Context, entryPoint: Class<T>): T {
        val component = ComponentProvider.component(
            context.applicationContext
        )
        return EntryPointResolver.resolve(component, entryPoint)
    }
}

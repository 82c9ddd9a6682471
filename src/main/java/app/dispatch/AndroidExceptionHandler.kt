package app.dispatch

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class AndroidExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    // Holds `this` until the reflective lookup has run, afterwards the found method or null.
    @Volatile
    private var _preHandler: Any? = this

    private fun findPreHandler(): Method? {
        // `this` means the lookup has not run yet; any other value, including null, is the cached
        // result, so reflection runs again only while that marker is still set.
        _preHandler.let {
            if (it !== this) return it as Method?
        }

        val method: Method? = try {
            Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler").takeIf {
                Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers)
            }
        } catch (t: Throwable) {
            // A lookup failure is cached as null, so later exceptions skip forwarding without
            // retrying.
            null
        }

        _preHandler = method
        return method
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only API 26 and 27 forward the exception to the platform's uncaught exception pre-handler.
        if (Build.VERSION.SDK_INT in 26..27) {
            // The method is static, so it takes a null receiver; any non-handler result is
            // ignored.
            val handler = findPreHandler()?.invoke(null) as? Thread.UncaughtExceptionHandler
            handler?.uncaughtException(Thread.currentThread(), exception)
        }
    }
}

/*
 * Builds the main-thread dispatcher once from an asynchronous Handler on the main looper.
 * createHandler picks how: a plain Handler when async is false, or reflective createAsync on API
 * 28 and up. Otherwise it uses a reflective three-argument constructor with an async flag, or a
 * plain Handler if that constructor is absent.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

@Volatile
private var choreographer: Choreographer? = null

@JvmField
internal val Main: HandlerDispatcher? = try {
    HandlerContext(createHandler(Looper.getMainLooper(), true))
} catch (e: Throwable) {
    null
}

// Creates an asynchronous Handler through reflection where the platform offers one.
internal fun createHandler(looper: Looper, async: Boolean): Handler = when {
    !async -> Handler(looper)
    Build.VERSION.SDK_INT >= 28 ->
        Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
    else -> {
        val constructor: Constructor<Handler>? = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            null
        }
        constructor?.newInstance(looper, null, true) ?: Handler(looper)
    }
}

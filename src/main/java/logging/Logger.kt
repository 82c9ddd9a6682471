package logging

import timber.log.Timber

/**
 * The app's log. Messages take String.format arguments ("%s"), as Timber does, and go to the
 * trees planted in Timber.
 */
object Logger {
    @JvmStatic
    fun log(message: String, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun i(message: String, vararg args: Any?) = Timber.i(message, *args)

    @JvmStatic
    fun w(t: Throwable?, message: String) = Timber.w(t, message)

    @JvmStatic
    fun e(t: Throwable?) = Timber.e(t)

    @JvmStatic
    fun error(t: Throwable?, message: String? = null) = Timber.e(t, message)
}

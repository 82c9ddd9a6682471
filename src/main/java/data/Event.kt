package data

/**
 * A value for LiveData that is to be handled once, e.g. a finished order: observers that come
 * back after a configuration change get null from getContentIfNotHandled.
 */
open class Event<out T>(private val content: T) {

    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }

    fun getContent(): T? = getContentIfNotHandled()

    /** Returns the content whether or not it was handled. */
    fun peekContent(): T = content
}

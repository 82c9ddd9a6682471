/*
 * Starts coroutines through the dispatcher in the context of their completion continuation. If
 * creating or resuming the coroutine throws, the completion is resumed with that failure and the
 * exception is also rethrown to the caller.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

object CoroutineStarter {
    @JvmStatic
    fun <R, T> startCoroutineWithReceiver(block: suspend R.() -> T, receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null) {
        try {
            // Builds the coroutine with the receiver bound, without running it yet.
            val coroutine: Continuation<Unit> = block.createCoroutineUnintercepted(receiver, completion)
            // The cancellable resume routes onCancellation through to the dispatched continuation.
            coroutine.intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
        } catch (e: Throwable) {
            completion.resumeWith(Result.failure(e))
            throw e
        }
    }

    @JvmStatic
    fun startCoroutineUnit(cont: Continuation<Unit>, completion: Continuation<*>) {
        try {
            val coroutine = cont.intercepted()
            coroutine.resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            completion.resumeWith(Result.failure(e))
            throw e
        }
    }
}

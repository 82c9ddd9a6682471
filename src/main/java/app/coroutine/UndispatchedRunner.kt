/*
 * Runs suspend blocks at once on the calling thread instead of dispatching them. startUndispatched
 * reports its outcome to a completion continuation. The two run functions report it to a
 * ScopeCoroutine and return either its final value or COROUTINE_SUSPENDED. Exceptions from the
 * block become failures instead of escaping past the completion.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

object UndispatchedRunner {
    @JvmStatic
    fun <R, T> startUndispatched(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
        // The probed continuation is the one used from here on, so any debug probes see the
        // coroutine's creation.
        val actualCompletion = probeCoroutineCreated(completion)
        val result = try {
            val newContext: CoroutineContext = completion.context
            // Thread context elements of the completion's context are installed only while the
            // block runs up to its first suspension, and the finally restores the previous values.
            val newOldValue: Any? = updateThreadContext(newContext, null)
            try {
                block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
            } finally {
                restoreThreadContext(newContext, newOldValue)
            }
        } catch (e: Throwable) {
            actualCompletion.resumeWith(Result.failure(e))
            // After a failure, return here so the completion is not resumed a second time below.
            return
        }
        // If the block suspended, it resumes the completion itself later, so only an immediate
        // result is delivered here.
        if (result !== COROUTINE_SUSPENDED) {
            actualCompletion.resumeWith(Result.success(result as T))
        }
    }

    @JvmStatic
    fun <T, R> runUndispatched(
        cont: ScopeCoroutine<T>,
        receiver: R,
        block: suspend R.() -> T
    ): Any? {
        val trySuspend = try {
            block.startCoroutineUninterceptedOrReturn(receiver, cont)
        } catch (e: Throwable) {
            // A throw is treated as an exceptional result so that it still goes through the
            // scope's completion below.
            CompletedExceptionally(e)
        }
        if (trySuspend === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        // makeCompletingOnce decides the final state. Running children keep the caller suspended,
        // an exceptional state throws its cause, and any other state is unboxed and returned.
        return when (val token = cont.makeCompletingOnce(trySuspend)) {
            COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            is CompletedExceptionally -> throw token.cause
            else -> token.unboxState()
        }
    }

    @JvmStatic
    fun <T, R> runUndispatchedWithTimeout(
        cont: ScopeCoroutine<T?>,
        receiver: R,
        block: suspend R.() -> T
    ): Any? {
        val trySuspend = try {
            block.startCoroutineUninterceptedOrReturn(receiver, cont)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }
        if (trySuspend === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        return when (val token = cont.makeCompletingOnce(trySuspend)) {
            COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            is CompletedExceptionally -> {
                val cause = token.cause
                // A timeout of this very coroutine is ignored and the block's own result is returned
                if (cause is TimeoutCancellationException && cause.coroutine === cont) {
                    // When the block itself threw, its own exception is rethrown in place of the
                    // timeout.
                    if (trySuspend is CompletedExceptionally) throw trySuspend.cause
                    trySuspend
                } else {
                    throw cause
                }
            }
            else -> token.unboxState()
        }
    }
}

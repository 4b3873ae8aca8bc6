@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine.util

import kotlin.coroutines.Continuation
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

/**
 * Runs the block right away in the current thread and resumes [completion]
 * with its result unless the block suspends.
 */
internal fun <R, T> (suspend R.() -> T).runUndispatched(
    receiver: R,
    completion: Continuation<T>
) {
    val cont = probeCoroutineCreated(completion)
    val result: Any? =
        try {
            val coroutineContext = completion.context
            // Context state is applied for the synchronous part of the block and restored in
            // finally, even when the block throws.
            val state = updateThreadContext(coroutineContext, null)
            try {
                startCoroutineUninterceptedOrReturn(receiver, cont)
            } finally {
                restoreThreadContext(coroutineContext, state)
            }
        } catch (e: Throwable) {
            // A synchronous throw goes to the continuation as a failure, not to the caller.
            // Returning here stops a second resume.
            cont.resumeWith(Result.failure(e))
            return
        }
    // If the block suspended, it resumes the continuation itself later.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        cont.resumeWith(Result.success(result as T))
    }
}

/**
 * Runs the block right away and completes this coroutine with its result,
 * returning [COROUTINE_SUSPENDED] if it has to wait.
 */
internal fun <T, R> ScopeCoroutine<T>.invokeAndAwait(
    receiver: R,
    coroutine: suspend R.() -> T
): Any? {
    val result: Any? = try {
        coroutine.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A synchronous throw is wrapped so makeCompletingOnce handles it like any failed completion.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val value = makeCompletingOnce(result)
    if (value === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (value is CompletedExceptionally) throw value.cause
    return value.unboxState()
}

/**
 * Like [invokeAndAwait], but a timeout of this very coroutine does not rethrow
 * and yields the block's own result instead.
 */
internal fun <T, R> ScopeCoroutine<T>.invokeAndAwaitTimeoutSafe(
    receiver: R,
    coroutine: suspend R.() -> T
): Any? {
    val result: Any? = try {
        coroutine.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val value = makeCompletingOnce(result)
    if (value === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (value is CompletedExceptionally) {
        val timeoutCancellation = value.cause as? TimeoutCancellationException
        // Rethrow unless the failure is a TimeoutCancellationException whose coroutine is this
        // very continuation.
        if (timeoutCancellation == null || timeoutCancellation.coroutine !== this) {
            throw value.cause
        }
        // For this coroutine's own timeout, the block's own outcome wins. A block that threw still
        // rethrows its exception.
        if (result is CompletedExceptionally) throw result.cause
        return result
    }
    return value.unboxState()
}

/*
 * Adapts flow collection to a coroutine context. ensureSafe leaves SendingCollector and
 * NopCollector as they are and wraps any other collector in a ContextCollector. collectWithContext
 * runs a suspend block in the caller's frame under the context's thread state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalCoroutinesApi::class)

package ads.sharedflow

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.NopCollector
import kotlinx.coroutines.flow.internal.SendingCollector
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.threadContextElements
import kotlinx.coroutines.internal.updateThreadContext

fun <T> FlowCollector<T>.withSafeCollector(context: CoroutineContext): FlowCollector<T> {
    val safeCollector = ensureSafe(this, context)
    return safeCollector
}

// Runs the block undispatched in the caller's frame with the given context's thread state applied
suspend fun <T, V> collectWithContext(
    context: CoroutineContext,
    value: V,
    oldState: Any? = threadContextElements(context),
    function: suspend (V) -> T
): T = suspendCoroutineUninterceptedOrReturn { continuation ->
    val newState = updateThreadContext(context, oldState)
    try {
        // If the block suspends, this call returns the suspension marker at once, so the finally
        // restores the caller's thread state before the block resumes.
        function.startCoroutineUninterceptedOrReturn(value, ContextContinuation(continuation as Continuation<Any>, context) as Continuation<T>)
    } finally {
        // Restoring with the value that updateThreadContext returned puts back the thread state
        // that was present before the block started.
        restoreThreadContext(context, newState)
    }
}

private fun <T> ensureSafe(collector: FlowCollector<T>, context: CoroutineContext): FlowCollector<T> {
    if (collector is SendingCollector || collector is NopCollector) {
        return collector
    }
    return ContextCollector(collector as FlowCollector<Any>, context) as FlowCollector<T>
}

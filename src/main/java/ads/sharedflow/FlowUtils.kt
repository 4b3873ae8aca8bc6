package ads.sharedflow

import ads.coroutines.ContextStateFactory
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

fun <T> FlowCollector<T>.withSafeCollector(context: CoroutineContext): FlowCollector<T> {
    val safeCollector = ensureSafe(this, context)
    return safeCollector
}

// Runs the block undispatched in the caller's frame with the given context's thread state applied
suspend fun <T, V> collectWithContext(
    context: CoroutineContext,
    value: V,
    oldState: Any? = ContextStateFactory.initialState(context),
    function: suspend (V) -> T
): T = suspendCoroutineUninterceptedOrReturn { continuation ->
    val newState = ContextStateFactory.update(context, oldState)
    // The thread state applied by update is restored in finally, even when the block throws or
    // suspends.
    try {
        function.startCoroutineUninterceptedOrReturn(value, ContextContinuation(continuation, context))
    } finally {
        ContextStateFactory.restore(context, newState)
    }
}

/**
 * Collectors that are already marked are returned unchanged; any other collector is wrapped with
 * the given context.
 */
private fun <T> ensureSafe(collector: FlowCollector<T>, context: CoroutineContext): FlowCollector<T> {
    if (collector is SafeCollectorMarker || collector is FlowWithMarker) {
        return collector
    }
    return ContextCollector(collector, context)
}

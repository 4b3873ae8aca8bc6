/*
 * Wraps a flow collector so that each emitted value goes through collectWithContext, along with
 * the target context, its thread-context state and a reusable emit action. The suppression gives
 * access to kotlinx internal thread-context helpers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.sharedflow

import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that emits every value to [collector] inside the given [context].
 */
internal class ContextCollector(
    collector: FlowCollector<Any>,
    private val context: CoroutineContext
) : FlowCollector<Any> {
    /**
     * Computed once at construction and reused by every emit.
     */
    private val contextState = threadContextElements(context)
    private val emitBlock = EmitAction(collector)

    override suspend fun emit(value: Any) {
        collectWithContext(context, value, contextState, emitBlock)
    }

    private class EmitAction(
        private val collector: FlowCollector<Any>
    ) : suspend (Any) -> Unit {

        override suspend fun invoke(value: Any) {
            collector.emit(value)
        }
    }
}

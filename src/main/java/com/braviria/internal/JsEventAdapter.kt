/*
 * Forwards each collected value to the bridge's dispatchEvent, so every value must be a JsonEvent.
 */
package com.braviria.internal

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

import kotlinx.coroutines.flow.FlowCollector

internal class JsEventAdapter(
    private val target: AptEventBridge
) : FlowCollector<Any?>, FunctionAdapter {

    override suspend fun emit(value: Any?) {
        target.dispatchEvent(value as JsonEvent)
    }

    /**
     * Equality compares the bound references to target.dispatchEvent, and those are equal when
     * they share the same receiver. So two adapters around the same bridge compare equal, and
     * hashCode matches.
     */
    override fun equals(method: Any?) = if (method is FlowCollector<*> && method is FunctionAdapter)
        functionDelegate == method.functionDelegate else false

    override fun getFunctionDelegate(): Function<*> = target::dispatchEvent

    override fun hashCode() = functionDelegate.hashCode()
}

/*
 * Hands an event to the downstream collector only when the predicate accepts it; rejected events
 * are dropped without notice.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class FilteringFlowCollector(
    private val downstream: FlowCollector<AdEvent>,
    private val predicate: (AdEvent) -> Boolean
) : FlowCollector<AdEvent> {

    override suspend fun emit(value: AdEvent) {
        if (predicate(value)) {
            downstream.emit(value)
        }
    }
}

/*
 * Collects the owner's event flow into a FilteringFlowCollector built from the given predicate and
 * a downstream chain ending in the AptEventBridge.
 */
package com.braviria.internal

internal class FlowCollectJob(
    private val owner: AdViewModel,
    private val transform: (AdEvent) -> Boolean,
    private val sink: AptEventBridge
) {
    suspend fun collect() {
        owner.events.collect(
            FilteringFlowCollector(
                downstream = ErrorEventMapper(JsEventAdapter(sink)),
                predicate = transform
            )
        )
    }
}

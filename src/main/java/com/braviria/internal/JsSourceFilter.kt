package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] that forwards only those [AdEvent]s that originated from JS code to the [downstream].
 *
 * It sits between [SessionCollectorTask] and [ActionHandler], dropping events from other sources.
 */
internal class JsSourceFilter(
    private val downstream: FlowCollector<AdEvent>
) : FlowCollector<AdEvent> {

    /**
     * Emits the event to the [downstream] collector only if its [EventSource] matches [EventSource.JS].
     *
     * @param value The incoming [AdEvent].
     */
    override suspend fun emit(value: AdEvent) {
        // Events from any other source are dropped without notice. Emission suspends until the
        // downstream collector has handled the event.
        if (value.source == EventSource.JS) {
            downstream.emit(value)
        }
    }
}

/*
 * Passes an event downstream only when its source is native and its class is among the filter's
 * event types; all other events are dropped.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class NativeEventFilter3(
    private val downstream: FlowCollector<AdEvent>,
    private val filter: AdWebBridge
) : FlowCollector<AdEvent> {

    override suspend fun emit(value: AdEvent) {
        if (value.source == EventSource.NATIVE && value::class in filter.eventTypes) {
            downstream.emit(value)
        }
    }
}

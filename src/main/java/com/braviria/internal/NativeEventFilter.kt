/*
 * Passes downstream only the events whose source is NATIVE and whose class is listed in the
 * bridge's videoEventClasses; it drops all other events.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class NativeEventFilter(
    private val downstream: FlowCollector<AdEvent>,
    private val filter: VideoJsBridge,
) : FlowCollector<AdEvent> {

    public override suspend fun emit(value: AdEvent) {
        if (value.source == EventSource.NATIVE && filter.videoEventClasses.contains(value::class)) {
            downstream.emit(value)
        }
    }
}

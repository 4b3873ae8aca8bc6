package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

// Passes on only the events that came from the JS side.
internal class FilteringCollector(private val downstream: FlowCollector<AdEvent>) :
    FlowCollector<AdEvent> {

    override suspend fun emit(value: AdEvent) {
        // Events from any other source are dropped, neither forwarded nor buffered.
        if (value.source == EventSource.JS) {
            downstream.emit(value)
        }
    }

}

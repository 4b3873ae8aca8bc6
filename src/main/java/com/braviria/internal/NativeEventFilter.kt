package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

class NativeEventFilter(
    private val downstream: FlowCollector<BaseSource>,
    private val filter: MidPointTask,
) : FlowCollector<BaseSource> {

    public override suspend fun emit(value: BaseSource) {
        // Only native events whose exact runtime class is listed pass; others are silently
        // dropped.
        if (value.source == EventSource.NATIVE && filter.videoEventClasses.contains(value::class)) {
            downstream.emit(value)
        }
    }
}

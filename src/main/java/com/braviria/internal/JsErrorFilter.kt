/*
 * Passes on only NativeError events whose flags equal BitFlag.MASK_4, and drops every other event.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

class JsErrorFilter(
    private val collector: FlowCollector<AdEvent>
) : FlowCollector<AdEvent> {

    override suspend fun emit(value: AdEvent) {
        if (value is NativeError && value.flags == BitFlag.MASK_4)
            collector.emit(value)
    }
}

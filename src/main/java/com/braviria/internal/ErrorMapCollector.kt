/*
 * Wraps each AdEvent as an ErrorEvent for the downstream collector; an event that is not a
 * NativeError fails the cast with ClassCastException.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorMapCollector(
    private val collector: FlowCollector<ErrorEvent>,
) : FlowCollector<AdEvent> {
    override suspend fun emit(value: AdEvent) {
        collector.emit(ErrorEvent(value as NativeError))
    }
}

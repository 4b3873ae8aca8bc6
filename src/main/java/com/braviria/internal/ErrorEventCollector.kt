/*
 * Wraps each collected event in an ErrorEvent and dispatches it to the VideoJsBridge. Every event
 * must be a NativeError, or the cast throws.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorEventCollector(
    private val handler: VideoJsBridge
) : FlowCollector<AdEvent>{

    override suspend fun emit(value: AdEvent) {
        handler.dispatchEvent(
            ErrorEvent((value as NativeError))
        )
    }
}

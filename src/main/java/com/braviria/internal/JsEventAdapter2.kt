/*
 * Collects JS events from a flow and hands each one to the bridge.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * @suppress
 */
internal class JsEventAdapter2(private val bridge: AdWebBridge) :
    FlowCollector<JsEvent> {
    override suspend fun emit(value: JsEvent) {
        bridge.onEvent(value)
    }
}

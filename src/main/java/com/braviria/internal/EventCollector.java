/*
 * Treats any emission as the readiness signal for the web view bridge: marks it ready, then
 * dispatches every queued event in arrival order and empties the queue.
 */
package com.braviria.internal;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class EventCollector implements FlowCollector {

    public final WebViewBridge dispatcher;

    public EventCollector(WebViewBridge dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {

        // The emitted value itself is never read.
        WebViewBridge bridge = this.dispatcher;
        bridge.ready = true;
        Unit unit;
        synchronized (bridge.pendingEvents) {
            java.util.List pendingEvents = bridge.pendingEvents;
            int size = pendingEvents.size();
            int i = 0;
            while (i < size) {
                Object event = pendingEvents.get(i);
                i++;
                bridge.dispatchEvent((JsonEvent) event);
            }
            // Clearing once after the loop, not per item, means each queued event is dispatched
            // exactly once by this drain.
            bridge.pendingEvents.clear();
            unit = Unit.INSTANCE;
        }
        return unit;
    }

}

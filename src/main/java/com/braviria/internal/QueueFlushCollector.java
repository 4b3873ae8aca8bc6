/*
 * Flow collector that marks the AnalyticsQueue as ready and flushes its pending events through
 * send. The emitted Pair is cast but its contents are not used.
 */
package com.braviria.internal;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class QueueFlushCollector implements FlowCollector {
    public final AnalyticsQueue queue;

    public QueueFlushCollector(AnalyticsQueue analyticsQueue) {
        this.queue = analyticsQueue;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Pair pair = (Pair) value;
        AnalyticsQueue analyticsQueue = this.queue;
        // ready is set before the lock is taken.
        analyticsQueue.ready = true;
        Unit unit;
        // Send the events collected before the queue became ready, then drop them.
        synchronized (analyticsQueue.pending) {
            // Events are sent in list order. If the list is empty, the loop does not run and the
            // clear has no effect. Because the clear happens inside the same synchronized block,
            // code that locks the same list cannot add an event between sending and clearing.
            ArrayList pending = analyticsQueue.pending;
            int size = pending.size();
            int i = 0;
            while (i < size) {
                Object event = pending.get(i);
                i++;
                analyticsQueue.send((AnalyticsEvent) event);
            }
            analyticsQueue.pending.clear();
            unit = Unit.INSTANCE;
        }
        return unit;
    }
}

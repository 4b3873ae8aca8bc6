/*
 * Flow collector that unpacks each emitted Pair and hands its parts to the EventTracker.
 */
package com.braviria.internal;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PairCollector implements FlowCollector {
    public final EventTracker tracker;

    public PairCollector(EventTracker eventTracker) {
        this.tracker = eventTracker;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Pair pair = (Pair) value;
        // The first element must be a Message and the second an EventData; any other type throws
        // ClassCastException.
        this.tracker.track((Message) pair.getFirst(), (EventData) pair.getSecond());
        return Unit.INSTANCE;
    }
}

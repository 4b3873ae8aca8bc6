/*
 * Flow collector that turns each emitted Event into a matching entry object and reports it to the
 * AdEventSink.
 */
package com.braviria.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class EventRouteCollector implements FlowCollector {
    public final AdEventSink sink;

    public EventRouteCollector(AdEventSink sink) {
        this.sink = sink;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Event event = (Event) value;
        if (event instanceof ReadyEvent) {
            this.sink.report(new SspEntry());
        } else if (event instanceof SourceError) {
            this.sink.report(new SourceErrorEntry());
        } else if (event instanceof NativeSource) {
            this.sink.report(new RangeBuilder());
        } else if (event instanceof ClosedEvent) {
            this.sink.report(new ClosedEntry());
        } else if (event instanceof DetailEvent) {
            this.sink.report(new Detail((DetailEvent) event));
        } else if (event instanceof RangeEvent) {
            this.sink.report(new Range((RangeEvent) event));
        } else if (event instanceof ProgressEvent) {
            this.sink.report(new ProgressEntry((ProgressEvent) event));
        } else if (event instanceof UriEvent) {
            this.sink.report(new UriEntry((UriEvent) event));
        }
        return Unit.INSTANCE;
    }
}

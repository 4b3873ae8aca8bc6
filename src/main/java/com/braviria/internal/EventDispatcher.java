/*
 * Translates native ad events into named JSON events and dispatches each to the video JavaScript
 * bridge, one JSON event per matching native event.
 */
package com.braviria.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class EventDispatcher implements FlowCollector {
    public final VideoJsBridge sink;

    public EventDispatcher(VideoJsBridge videoJsBridge) {
        this.sink = videoJsBridge;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        AdEvent event = (AdEvent) value;
        // Checks run top to bottom and the first matching type wins, so if one type extends
        // another the earlier branch takes it; an event matching no branch is dropped and Unit is
        // still returned.
        if (event instanceof NativeSourceMessage) {
            this.sink.dispatchEvent(new LoadEvent());
        } else if (event instanceof NativeEvent) {
            // Playback, volume, source, size, position and background events are built from the
            // native event itself, while load, mute and unmute take nothing from it.
            this.sink.dispatchEvent(new PlaybackStartEvent((NativeEvent) event));
        } else if (event instanceof NativeBoolIntEvent) {
            this.sink.dispatchEvent(new PlaybackStopEvent((NativeBoolIntEvent) event));
        } else if (event instanceof DefaultSourceEvent) {
            this.sink.dispatchEvent(new MuteEvent());
        } else if (event instanceof SourceWrapper) {
            this.sink.dispatchEvent(new UnmuteEvent());
        } else if (event instanceof SizedEvent) {
            this.sink.dispatchEvent(new VolumeChangeEvent((SizedEvent) event));
        } else if (event instanceof VideoSourceEvent) {
            this.sink.dispatchEvent(new SourceChangedEvent((VideoSourceEvent) event));
        } else if (event instanceof SizedSource) {
            this.sink.dispatchEvent(new SizeChangeEvent((SizedSource) event));
        } else if (event instanceof JsSourceWithBounds) {
            this.sink.dispatchEvent(new PositionChangeEvent((JsSourceWithBounds) event));
        } else if (event instanceof SourcedEvent) {
            this.sink.dispatchEvent(new BackgroundColorChangeEvent((SourcedEvent) event));
        }
        return Unit.INSTANCE;
    }
}

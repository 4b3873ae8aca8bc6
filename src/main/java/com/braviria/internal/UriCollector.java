/*
 * Collects URIs from a flow and forwards each to the fragment's video view model as a native URL
 * event.
 */
package com.braviria.internal;

import android.net.Uri;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class UriCollector implements FlowCollector {

    public final AdWebFragment owner;

    public UriCollector(AdWebFragment adWebFragment) {
        this.owner = adWebFragment;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {

        VideoViewModel videoViewModel = owner.getViewModel();
        // A value that is not a Uri fails this cast with ClassCastException.
        Uri uri = (Uri) value;
        EventSource source = EventSource.JS;
        // Each emission builds its own event object; nothing is kept between emissions.
        NativeUrlEvent event = new NativeUrlEvent(uri);
        videoViewModel.emit(event);
        return Unit.INSTANCE;
    }
}

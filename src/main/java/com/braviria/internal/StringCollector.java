package com.braviria.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class StringCollector implements FlowCollector {

    public final AdWebFragment owner;

    public StringCollector(AdWebFragment adWebFragment) {
        this.owner = adWebFragment;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        String message = (String) value;
        // Every emitted string goes to the view model's openUri as an external URL.
        owner.getViewModel().openUri(message, true);
        return Unit.INSTANCE;
    }
}

/*
 * Collects string messages from a flow and ends the owning fragment with an error built from each
 * one.
 */
package com.braviria.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class AdMessageCollector implements FlowCollector {
    public final AdWebFragment owner;

    public AdMessageCollector(AdWebFragment adWebFragment) {
        this.owner = adWebFragment;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // A value that is not a String fails this cast with ClassCastException before the fragment
        // is touched.
        String braviriaMessage = (String) value;
        this.owner.finishWithError(new ApiErrorException2(braviriaMessage));
        return Unit.INSTANCE;
    }
}

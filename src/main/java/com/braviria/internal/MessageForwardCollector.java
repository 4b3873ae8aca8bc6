/*
 * Flow collector that wraps each emitted String in a ForwardedException and reports it as an error
 * of the owning BannerActivity.
 */
package com.braviria.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class MessageForwardCollector implements FlowCollector {
    public final BannerActivity activity;

    public MessageForwardCollector(BannerActivity bannerActivity) {
        this.activity = bannerActivity;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The value is cast to String, so a non-String emission fails with ClassCastException.
        BannerActivity.reportError(this.activity, new ForwardedException((String) value));
        return Unit.INSTANCE;
    }
}

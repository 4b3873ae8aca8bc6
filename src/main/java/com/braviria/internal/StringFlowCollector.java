/*
 * Flow collector that forwards each emitted String to the BannerView's JavaScript bridge.
 */
package com.braviria.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class StringFlowCollector implements FlowCollector {
    public final BannerView bannerView;

    public StringFlowCollector(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The true flag is the opposite of JsEventCollector's toggle branch, which sends with
        // false.
        this.bannerView.sendToJs((String) value, true);
        return Unit.INSTANCE;
    }
}
